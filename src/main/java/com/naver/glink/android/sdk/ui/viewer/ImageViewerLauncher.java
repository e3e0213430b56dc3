package com.naver.glink.android.sdk.ui.viewer;

import com.naver.glink.android.sdk.api.response.ArticleMedia;
import com.naver.glink.android.sdk.ui.article.ArticleItem;
import com.naver.glink.android.sdk.ui.parent.plugfragment.PlugFragment;
import com.naver.glink.android.sdk.ui.tabs.TabNavigator;
import com.naver.glink.android.sdk.ui.write.model.ImageAttachment;
import com.naver.glink.android.sdk.ui.write.model.VideoAttachment;

import java.util.ArrayList;

/**
 * Opens the media viewer over the home on one medium of an article, with all its media to page
 * through: the images first, then the videos.
 */
public class ImageViewerLauncher {

	public static void openImage(ArticleItem item, ImageAttachment attachment) {
		open(item, item.article.images.indexOf(attachment), false);
	}

	/** The video starts playing when the viewer opens. */
	public static void openVideo(ArticleItem item, VideoAttachment attachment) {
		int images = item.article.images == null ? 0 : item.article.images.size();
		open(item, images + item.article.videos.indexOf(attachment), true);
	}

	private static void open(ArticleItem item, int position, boolean play) {
		PlugFragment home = TabNavigator.getHome();
		if (home == null || home.getActivity() == null) {
			return;
		}
		ArrayList<ArticleMedia> media = new ArrayList<>();
		if (item.article.images != null) {
			for (ImageAttachment image : item.article.images) {
				media.add(ArticleMedia.of(image));
			}
		}
		if (item.article.videos != null) {
			for (VideoAttachment video : item.article.videos) {
				media.add(ArticleMedia.of(video));
			}
		}
		MediaViewerDialog.newInstance(media, position, MediaViewerDialog.From.ARTICLE, play)
			.show(home.getActivity().getFragmentManager(), MediaViewerDialog.TAG);
	}
}
