/*
 * Lets its children have touches until a single-finger vertical movement passes the touch slop
 * while the image is unzoomed. It then takes over the gesture and moves itself with the finger.
 * onInterceptTouchEvent decides when to take the gesture, and onTouchEvent follows the finger
 * afterwards. ImageViewerPage's scale callback, through onScale, blocks dragging while the image
 * is zoomed. DragStateEvents on the EventBus mark when a drag starts and ends.
 */
package com.naver.glink.android.sdk.ui.widget.dragviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.naver.glink.android.sdk.ui.viewer.MediaViewerDialog;
import com.naver.glink.android.sdk.ui.viewer.content.ImageViewerPage;
import com.naver.glink.android.sdk.util.bus.EventBus;

/**
 * A viewer page that can be dragged up or down to close the viewer, as long as its image is not
 * zoomed in. Dragging past a quarter of its height closes; a shorter drag springs back.
 */
public class DragView extends FrameLayout implements ImageViewerPage.ScaleListener {

	public enum DragState {
		DRAGGING, IDLE
	}

	public static class DragStateEvent {
		public final DragState state;

		public DragStateEvent(DragState state) {
			this.state = state;
		}
	}

	private final int touchSlop;
	private float downY;
	private boolean dragging;
	private boolean zoomed;

	public DragView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void onScale(float scale) {
		// A scale only just above 1 still counts as not zoomed, so float rounding after zooming
		// back out (say 1.005) still allows dragging.
		zoomed = scale > 1.01f;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Raw screen coordinates are used because this view moves itself with
				// setTranslationY, which would shift view-relative coordinates under the finger.
				downY = ev.getRawY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Only vertical distance is measured, so horizontal swipes stay with the pager. A
				// second finger or a zoomed image leaves the gesture with the children.
				if (!zoomed && ev.getPointerCount() == 1 && Math.abs(ev.getRawY() - downY) > touchSlop) {
					dragging = true;
					EventBus.post(new DragStateEvent(DragState.DRAGGING));
				}
				break;
		}
		// Once this returns true, the framework cancels the gesture for the children and sends its
		// later events to onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getRawY();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (dragging) {
					// The translation follows the finger from the down point: a finger 300 pixels
					// below it moves the view 300 pixels down.
					setTranslationY(ev.getRawY() - downY);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					dragging = false;
					EventBus.post(new DragStateEvent(DragState.IDLE));
					// Example: a height of 1600 gives a threshold of 400, so a 450-pixel drag
					// closes the viewer and a 300-pixel drag springs back.
					if (Math.abs(getTranslationY()) > getHeight() / 4f) {
						EventBus.post(new MediaViewerDialog.CloseEvent());
					} else {
						animate().translationY(0).start();
					}
				}
				return true;
		}
		return super.onTouchEvent(ev);
	}
}
