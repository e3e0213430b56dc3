package com.naver.glink.android.sdk.ui.widget.photoview.gestures;

import android.view.MotionEvent;

/**
 * Turns touch events into the drags, flings and pinches of a TouchListener.
 */
public interface TouchDetector {

	boolean onTouchEvent(MotionEvent ev);

	void setTouchListener(TouchListener listener);
}
