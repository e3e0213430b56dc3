package com.naver.glink.android.sdk.ui.widget.photoview.gestures;

/**
 * What a TouchDetector reports: drags, flings and pinches.
 */
public interface TouchListener {

	void onDrag(float dx, float dy);

	void onFling(float startX, float startY, float velocityX, float velocityY);

	void onScale(float scaleFactor, float focusX, float focusY);
}
