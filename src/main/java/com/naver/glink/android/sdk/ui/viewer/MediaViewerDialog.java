/*
 * Shows the media list given to newInstance in a ViewPager, one ViewerPage per item, with a
 * position label and a close button over it. The arguments bundle carries the list, the start
 * position, the origin and the autoplay flag. onCreateView reads them back, builds an
 * ArticleMediaSource and selects the start page. The pages map holds the pages the pager has
 * built, keyed by position. select tells the old page it is hidden and the new one it is shown,
 * and a page built after selection is shown as soon as it is made. Control visibility and closing
 * are handled by the Otto @Subscribe methods.
 */
package com.naver.glink.android.sdk.ui.viewer;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.response.ArticleMedia;
import com.naver.glink.android.sdk.ui.parent.base.FullScreenDialogFragment;
import com.naver.glink.android.sdk.ui.viewer.content.ImageViewerPage;
import com.naver.glink.android.sdk.ui.viewer.content.VideoViewerPage;
import com.naver.glink.android.sdk.ui.viewer.content.ViewerPage;
import com.naver.glink.android.sdk.ui.viewer.media.ArticleMediaSource;
import com.naver.glink.android.sdk.ui.viewer.media.MediaSource;
import com.naver.glink.android.sdk.util.ThrottledClickListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Full-screen viewer that pages through the images and videos of an article. A tap on an image
 * shows or hides the controls; a page can close the viewer through CloseEvent.
 */
public class MediaViewerDialog extends FullScreenDialogFragment {

	/**
	 * Fragment tag that ImageViewerLauncher uses when it shows the dialog.
	 */
	public static final String TAG = "glink-media-viewer";

	/** Where the viewer was opened from. */
	public enum From {
		BANNER, ARTICLE
	}

	/** Sets the controls' visibility; -1 toggles them. */
	public static class VisibilityEvent {
		/**
		 * One of the View visibility constants, passed straight to setVisibility, or -1 to flip
		 * between VISIBLE and GONE.
		 */
		public final int visibility;

		public VisibilityEvent(int visibility) {
			this.visibility = visibility;
		}
	}

	public static class CloseEvent {
	}

	/**
	 * Keys under which newInstance stores its arguments and onCreateView reads them back, so both
	 * sides must use the same constant.
	 */
	private static final String ARG_MEDIA = "com.naver.glink.ARG_MEDIA";
	private static final String ARG_POSITION = "com.naver.glink.ARG_POSITION";
	private static final String ARG_FROM = "com.naver.glink.ARG_FROM";
	private static final String ARG_PLAY = "com.naver.glink.ARG_PLAY";

	/**
	 * Pages the pager has built, keyed by adapter position. instantiateItem adds them and
	 * destroyItem removes them, so a lookup for a position that is not built returns null.
	 */
	private final SparseArray<ViewerPage> pages = new SparseArray<>();
	private MediaSource source;
	private From from;
	private View controls;
	private TextView position;
	private ViewPager pager;
	/**
	 * Position of the shown page. It stays -1 until the first select, so that first call never
	 * matches and pages.get(-1) finds no page to hide.
	 */
	private int current = -1;
	/**
	 * Taken from ARG_PLAY. Only the video page at the start position uses it.
	 */
	private boolean playOnShow;

	/**
	 * The values go into an arguments Bundle rather than fields, so they come back if the
	 * framework re-creates the fragment.
	 */
	public static MediaViewerDialog newInstance(ArrayList<ArticleMedia> media, int position, From from, boolean play) {
		MediaViewerDialog dialog = new MediaViewerDialog();
		Bundle args = new Bundle();
		args.putSerializable(ARG_MEDIA, media);
		args.putInt(ARG_POSITION, position);
		args.putSerializable(ARG_FROM, from);
		args.putBoolean(ARG_PLAY, play);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	@SuppressWarnings("unchecked")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_media_viewer, container, false);
		// Every field is set here before the adapter and the page listener are attached, because
		// both of them call into these fields.
		source = new ArticleMediaSource((ArrayList<ArticleMedia>) getArguments().getSerializable(ARG_MEDIA));
		from = (From) getArguments().getSerializable(ARG_FROM);
		playOnShow = getArguments().getBoolean(ARG_PLAY);
		controls = view.findViewById(R.id.media_viewer_controls);
		position = (TextView) view.findViewById(R.id.media_viewer_position);
		view.findViewById(R.id.media_viewer_close).setOnClickListener(new ThrottledClickListener() {
			@Override
			public void onThrottledClick(View v) {
				dismiss();
			}
		});
		pager = (ViewPager) view.findViewById(R.id.media_viewer_pager);
		pager.setAdapter(new PageAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				select(pos);
			}
		});
		// setCurrentItem alone may not fire onPageSelected (for example, when the start is 0), so
		// select is also called directly. Its pos == current check makes a second call harmless.
		int start = getArguments().getInt(ARG_POSITION);
		pager.setCurrentItem(start, false);
		select(start);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		fillScreen();
	}

	/** Hides the page that was shown and shows the selected one. */
	private void select(int pos) {
		if (pos == current) {
			return;
		}
		// The old page is hidden while current still names it, so it is handed its own media, not
		// the new page's.
		ViewerPage old = pages.get(current);
		if (old != null) {
			old.show(getActivity(), from, source.getMedia(current), false);
		}
		current = pos;
		// The label is one-based: position 0 of 5 items reads 1 / 5.
		position.setText((pos + 1) + " / " + source.getCount());
		ViewerPage page = pages.get(pos);
		// The pager may not have built this page yet. In that case instantiateItem shows it later,
		// because pos will equal current.
		if (page != null) {
			page.show(getActivity(), from, source.getMedia(pos), true);
		}
	}

	/** The page at the position, once the pager has made it. */
	public ViewerPage getPage(int pos) {
		return pages.get(pos);
	}

	@Subscribe
	public void onVisibility(VisibilityEvent event) {
		int visibility = event.visibility;
		if (visibility == -1) {
			// Toggle: VISIBLE becomes GONE, and GONE or INVISIBLE becomes VISIBLE.
			visibility = controls.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
		}
		controls.setVisibility(visibility);
	}

	@Subscribe
	public void onClose(CloseEvent event) {
		dismiss();
	}

	@Override
	public void onDestroyView() {
		// Every page still in the map is told it is hidden and then released, because the pages go
		// away with the view. Clearing the map keeps stale pages from being found afterwards.
		for (int i = 0; i < pages.size(); i++) {
			pages.valueAt(i).show(getActivity(), from, source.getMedia(pages.keyAt(i)), false);
			pages.valueAt(i).release();
		}
		pages.clear();
		super.onDestroyView();
	}

	private class PageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return source.getCount();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int pos) {
			ArticleMedia media = source.getMedia(pos);
			LayoutInflater inflater = LayoutInflater.from(container.getContext());
			ViewerPage page;
			if (media.isVideo()) {
				VideoViewerPage videoPage = new VideoViewerPage(inflater.inflate(R.layout.viewer_page_video, container, false));
				// Only the video at the start position is flagged to start on show, and only when
				// the dialog was opened with play true.
				videoPage.setStartOnShow(playOnShow && pos == getArguments().getInt(ARG_POSITION));
				page = videoPage;
			} else {
				page = new ImageViewerPage(inflater.inflate(R.layout.viewer_page_image, container, false));
			}
			container.addView(page.getView());
			// The page is stored first so that select can find it later. It is shown here when it
			// is the current page, because select already ran before the page existed.
			pages.put(pos, page);
			if (pos == current) {
				page.show(getActivity(), from, media, true);
			}
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int pos, Object object) {
			// The page object is the adapter's item key, and isViewFromObject matches it to its
			// view.
			ViewerPage page = (ViewerPage) object;
			page.release();
			container.removeView(page.getView());
			// Dropping the entry keeps pages limited to the pages the pager still holds.
			pages.remove(pos);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return ((ViewerPage) object).getView() == view;
		}
	}
}
