package com.naver.glink.android.sdk.api.response;

import android.net.Uri;
import android.text.TextUtils;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.ui.write.model.ImageAttachment;
import com.naver.glink.android.sdk.ui.write.model.VideoAttachment;
import com.naver.glink.android.sdk.util.UriHelper;

import java.io.Serializable;

/**
 * An image or a video of an article, as the media viewer shows it.
 */
public class ArticleMedia implements Serializable {

	public String imageUrl;
	public String vid;
	public String logoImage;

	public static ArticleMedia of(ImageAttachment image) {
		ArticleMedia media = new ArticleMedia();
		media.imageUrl = image.isGif() ? image.getGifUri().toString() : image.getImageUri().toString();
		return media;
	}

	public static ArticleMedia of(VideoAttachment video) {
		ArticleMedia media = new ArticleMedia();
		media.vid = video.vid;
		media.logoImage = video.getThumbnailUrl();
		return media;
	}

	public boolean isVideo() {
		return vid != null || logoImage != null;
	}

	/**
	 * Whether the medium cannot be shown: an image without address, a video without id.
	 * @param inViewer true when asked by the media viewer
	 */
	public boolean isUnavailable(boolean inViewer) {
		return isVideo() ? TextUtils.isEmpty(vid) : TextUtils.isEmpty(imageUrl);
	}

	public String getUnavailableMessage(boolean inViewer) {
		return GlinkSdk.getString(isVideo() ? R.string.unable_load_videos : R.string.glink_image_unavailable);
	}

	public Uri getImageUri() {
		return UriHelper.parse(imageUrl);
	}
}
