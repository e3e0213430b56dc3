/*
 * Tracks which finger of a multi-touch gesture drives dragging, so the inherited drag logic reads
 * coordinates from one stable pointer. Each touch event first updates the active pointer id from
 * the action, then recomputes that pointer's index in the event, and only then hands the event to
 * the base detector. The base detector reads positions through getActiveX and getActiveY, which
 * use that index.
 */
package com.naver.glink.android.sdk.ui.widget.photoview.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

import com.naver.glink.android.sdk.ui.widget.photoview.MotionEventUtils;

/**
 * Cupcake의 터치 감지와 Object Wrapper 클래스,<br>
 * Eclair 버전 이상에서 사용되는 터치 감지 클래스.
 * 
 */
@TargetApi(Build.VERSION_CODES.ECLAIR)
public class EclairDetector extends CupcakeDetector {

	private static final int INVALID_POINTER_ID = -1;
	private int activePointerId = INVALID_POINTER_ID;
	/**
	 * Pointer indices can shift between events as fingers go down or up, while ids stay stable, so
	 * the index is recomputed from the id on every event.
	 */
	private int activePointerIndex = 0;

	public EclairDetector(Context context) {
		super(context);
	}

	@Override
	float getActiveX(MotionEvent ev) {
		try {
			return ev.getX(activePointerIndex);
		} catch (Exception e) {
			return ev.getX();
		}
	}

	@Override
	float getActiveY(MotionEvent ev) {
		try {
			return ev.getY(activePointerIndex);
		} catch (Exception e) {
			return ev.getY();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			activePointerId = ev.getPointerId(0);
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			activePointerId = INVALID_POINTER_ID;
			break;

		case MotionEvent.ACTION_POINTER_UP:
			final int pointerIndex = MotionEventUtils.getPointerIndex(ev.getAction());
			final int pointerId = ev.getPointerId(pointerIndex);
			if (pointerId == activePointerId) {
				// This was our active pointer going up. Choose a new
				// active pointer and adjust accordingly.
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				// When the active finger lifts, the other one takes over: if index 0 lifted, index
				// 1 becomes active, otherwise index 0.
				activePointerId = ev.getPointerId(newPointerIndex);
				// The last touch point is reset to the new pointer, so the next move is measured
				// from that finger rather than from where the lifted one was.
				lastTouchX = ev.getX(newPointerIndex);
				lastTouchY = ev.getY(newPointerIndex);
			}
			break;
		}
		// With no active pointer, id 0 is looked up instead.
		activePointerIndex = ev.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
		// The index must be set before this call, because the base handler reads coordinates
		// through getActiveX and getActiveY.
		return super.onTouchEvent(ev);
	}

}
