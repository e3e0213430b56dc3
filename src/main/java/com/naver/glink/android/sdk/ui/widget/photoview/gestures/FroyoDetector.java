/*
 * Feeds each event to a ScaleGestureDetector before the parent detector. Pinches become onScale
 * calls on the same listener, while the parent still handles drags and flings.
 */
package com.naver.glink.android.sdk.ui.widget.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Adds pinch zoom to the multi-pointer detector.
 */
public class FroyoDetector extends EclairDetector {

	private final ScaleGestureDetector scaleDetector;

	public FroyoDetector(Context context) {
		super(context);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scaleFactor = detector.getScaleFactor();
				// A NaN or infinite factor would corrupt the matrix, so that step is skipped and
				// the listener is not called.
				if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
					return false;
				}
				if (listener != null) {
					listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The scale detector's result is ignored, and the return value comes from the parent.
		scaleDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
}
