package com.naver.glink.android.sdk.ui.tabs;

import android.app.Activity;
import android.app.FragmentManager;
import android.support.annotation.NonNull;

import com.naver.glink.android.sdk.api.streaming.StreamingLoader;
import com.naver.glink.android.sdk.ui.article.ArticleFragmentView;
import com.naver.glink.android.sdk.ui.articles.ArticlesFragmentView;
import com.naver.glink.android.sdk.ui.parent.plugfragment.PlugFragment;
import com.naver.glink.android.sdk.ui.streaming.viewer.WatchingFragmentView;
import com.naver.glink.android.sdk.ui.streaming.viewer.WatchingStreaming;

/**
 * Opens the home and the pages inside it.
 */
public class TabNavigator {

	public static final String HOME_TAG = "glink-home";

	private static PlugFragment home;

	public static void attach(PlugFragment fragment) {
		home = fragment;
	}

	public static void detach(PlugFragment fragment) {
		if (home == fragment) {
			home = null;
		}
	}

	/** The open home, or null. */
	public static PlugFragment getHome() {
		return home;
	}

	/** Shows the home over the activity, unless it is already showing there. */
	public static void openHome(Activity activity) {
		FragmentManager fm = activity.getFragmentManager();
		if (fm.findFragmentByTag(HOME_TAG) != null) {
			return;
		}
		new PlugFragment().show(fm, HOME_TAG);
	}

	public static void openArticle(int articleId) {
		if (home != null) {
			home.push(new ArticleFragmentView(home.getActivity(), articleId));
		}
	}

	/** The articles of one menu. */
	public static void openMenu(int menuId) {
		if (home != null) {
			home.push(new ArticlesFragmentView(home.getActivity(), menuId));
		}
	}

	/** Opens the live streaming of the streamer; with replace, in place of the current page. */
	public static void openStreamer(String streamerId, final boolean replace) {
		if (home == null) {
			return;
		}
		final PlugFragment target = home;
		StreamingLoader.load(target.getActivity(), WatchingStreaming.Type.STREAMER, streamerId,
			new StreamingLoader.StreamingCallback() {
				@Override
				public void onLoaded(@NonNull WatchingStreaming streaming) {
					if (target != home) {
						return;
					}
					if (replace) {
						target.back();
					}
					target.push(new WatchingFragmentView(target.getActivity(), target.getChildFragmentManager(), streaming));
				}
			});
	}
}
