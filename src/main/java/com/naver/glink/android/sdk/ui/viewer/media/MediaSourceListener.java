/*
 * Callback for when a MediaSource's media change.
 */
package com.naver.glink.android.sdk.ui.viewer.media;

public interface MediaSourceListener {
	void onMediaChanged();
}
