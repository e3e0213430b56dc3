/*
 * Tracks one pointer. ACTION_DOWN records the position and starts a VelocityTracker. Moves report
 * deltas to the TouchListener once the distance passes the touch slop. ACTION_UP reports a fling
 * when the release is fast enough. UP and CANCEL both free the tracker. getActiveX and getActiveY
 * are package-visible, so a subclass in the package can read a different pointer.
 */
package com.naver.glink.android.sdk.ui.widget.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Single-pointer detector: a move past the touch slop starts a drag, and a fast release a fling.
 */
public class CupcakeDetector implements TouchDetector {

	protected TouchListener listener;
	/**
	 * Last reported position. Each onDrag delta is measured from here, and it moves forward after
	 * every report.
	 */
	float lastTouchX;
	float lastTouchY;
	private final float touchSlop;
	private final float minimumVelocity;
	private VelocityTracker velocityTracker;
	private boolean dragging;

	public CupcakeDetector(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		minimumVelocity = configuration.getScaledMinimumFlingVelocity();
		touchSlop = configuration.getScaledTouchSlop();
	}

	@Override
	public void setTouchListener(TouchListener listener) {
		this.listener = listener;
	}

	float getActiveX(MotionEvent ev) {
		return ev.getX();
	}

	float getActiveY(MotionEvent ev) {
		return ev.getY();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(ev);
				lastTouchX = getActiveX(ev);
				lastTouchY = getActiveY(ev);
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE: {
				final float x = getActiveX(ev);
				final float y = getActiveY(ev);
				final float dx = x - lastTouchX;
				final float dy = y - lastTouchY;
				if (!dragging) {
					// The slop is checked against the distance from the down point, until the drag
					// starts. After that every move is reported. Example: with a slop of 8, a move
					// of (6, 6) is 8.49 away, so it starts the drag and reports dx 6, dy 6.
					dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
				}
				if (dragging) {
					if (listener != null) {
						listener.onDrag(dx, dy);
					}
					lastTouchX = x;
					lastTouchY = y;
					if (velocityTracker != null) {
						// Apart from the down and up events, only moves made while dragging feed
						// the tracker.
						velocityTracker.addMovement(ev);
					}
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:
				recycle();
				break;
			case MotionEvent.ACTION_UP:
				if (dragging && velocityTracker != null) {
					lastTouchX = getActiveX(ev);
					lastTouchY = getActiveY(ev);
					velocityTracker.addMovement(ev);
					// A unit of 1000 gives pixels per second, the same unit as the minimum fling
					// velocity from ViewConfiguration.
					velocityTracker.computeCurrentVelocity(1000);
					final float vX = velocityTracker.getXVelocity();
					final float vY = velocityTracker.getYVelocity();
					if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumVelocity && listener != null) {
						// The listener receives negated velocities, so a downward fling arrives
						// with a negative velocityY.
						listener.onFling(lastTouchX, lastTouchY, -vX, -vY);
					}
				}
				recycle();
				break;
		}
		// Always returns true, so PhotoViewAttacher.onTouch consumes every event while a drawable
		// is set.
		return true;
	}

	/**
	 * Returns the tracker to the system pool and nulls it, so the next DOWN obtains a new one. The
	 * null checks cover a move or up that arrives with no tracker.
	 */
	private void recycle() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		dragging = false;
	}
}
