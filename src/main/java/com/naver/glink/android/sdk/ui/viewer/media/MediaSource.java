package com.naver.glink.android.sdk.ui.viewer.media;

import com.naver.glink.android.sdk.api.response.ArticleMedia;

/**
 * The media a viewer pages through.
 */
public interface MediaSource {

	int getCount();

	/** The listener hears when the media change. */
	void setListener(MediaSourceListener listener);

	ArticleMedia getMedia(int pos);
}
