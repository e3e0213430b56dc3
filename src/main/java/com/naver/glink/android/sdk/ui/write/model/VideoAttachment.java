package com.naver.glink.android.sdk.ui.write.model;

/**
 * A video attached to an article: its id in the video service and its thumbnail.
 */
public class VideoAttachment {
	public String vid;
	public String thumbnailUrl;

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
}
