package com.naver.glink.android.sdk.ui.write.model;

import android.net.Uri;

import com.naver.glink.android.sdk.util.UriHelper;

/**
 * An image attached to an article: its address, size and whether it is animated.
 */
public class ImageAttachment {
	public String url;
	public int width;
	public int height;
	public boolean gif;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isGif() {
		return gif;
	}

	/** The animated image. */
	public Uri getGifUri() {
		return UriHelper.parse(url);
	}

	/** The still image: for a GIF, its first frame. */
	public Uri getImageUri() {
		Uri uri = UriHelper.parse(url);
		return gif ? uri.buildUpon().appendQueryParameter("still", "1").build() : uri;
	}
}
