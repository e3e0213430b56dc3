package com.naver.glink.android.sdk.ui.widget.photoview;

import android.view.MotionEvent;

public class MotionEventUtils {

	/** The pointer index packed into a POINTER_DOWN or POINTER_UP action. */
	public static int getPointerIndex(int action) {
		return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	}
}
