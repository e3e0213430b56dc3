/*
 * Drives the media viewer from an article page. articleRow opens the article, waits for enough
 * rows, and builds the row that holds a medium, and viewer() finds the dialog by its tag. The
 * image test taps the second of two images. It checks the position label, the error and retry
 * shown for an image that does not load, and a click_media statistics post. The video test checks
 * that a data-use alert comes first and that confirming it plays the video and reaches the play
 * endpoint.
 */
package com.naver.glink.android.sdk.ui.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkTestSupport;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.ui.article.ArticleFragmentView;
import com.naver.glink.android.sdk.ui.parent.plugfragment.PlugFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MediaViewerDialogTest extends GlinkTestSupport {

	private static final String IMAGE = "http://127.0.0.1:18080/glink/img/";

	/** Opens the article and returns the row at the position once the page shows that many rows. */
	private View articleRow(final int position) throws Exception {
		PlugFragment home = GlinkTestSupport.openHome(activity);
		final ListView articles = (ListView) home.getView().findViewById(R.id.articles_list);
		GlinkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The click below passes position 1, so the list must hold at least two entries
				// before it is safe to click.
				return articles.getAdapter().getCount() > 1;
			}
		});
		// A null view is passed, so only the position and id (both 1) reach the list's item-click
		// handling.
		articles.performItemClick(null, 1, 1);
		final ListView rows = ((ArticleFragmentView) home.getTopPage()).getListView();
		GlinkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getAdapter().getCount() > position;
			}
		});
		// With a null convertView, the adapter builds a new row for the position, so the row works
		// without being laid out on screen.
		return rows.getAdapter().getView(position, null, rows);
	}

	/**
	 * Returns null until the dialog fragment has been added under its tag, which is why callers
	 * check for null first.
	 */
	private MediaViewerDialog viewer() {
		return (MediaViewerDialog) activity.getFragmentManager().findFragmentByTag(MediaViewerDialog.TAG);
	}

	@Test
	public void tappingAnImageOpensTheViewerOnItAndOffersRetryWhenItCannotLoad() throws Exception {
		GlinkTestSupport.post("/articles", "{\"subject\":\"Shots\",\"images\":[{\"url\":\"" + IMAGE + "a.png\",\"width\":300,"
			+ "\"height\":200},{\"url\":\"" + IMAGE + "b.png\",\"width\":300,\"height\":200}]}", null);
		// Position 4 must be the second image's row: the label asserted below reads "2 / 2", and a
		// tap on the first image would read "1 / 2".
		View secondImage = articleRow(4);
		secondImage.findViewById(R.id.image_view).performClick();
		GlinkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The dialog can exist before its pages are built, so the check waits for both the
				// dialog and page index 1.
				return viewer() != null && viewer().getPage(1) != null;
			}
		});
		View page = viewer().getView();
		// The label is the one-based page number over the count: page index 1 of 2 images gives "2
		// / 2".
		assertEquals("2 / 2", ((TextView) page.findViewById(R.id.media_viewer_position)).getText().toString());
		final View shown = viewer().getPage(1).getView();
		// The stand-in server has no such image: the page says so and offers a retry.
		GlinkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shown.findViewById(R.id.viewer_error_view).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(activity.getString(R.string.network_error),
			((TextView) shown.findViewById(R.id.message)).getText().toString());
		assertEquals(View.VISIBLE, shown.findViewById(R.id.retry).getVisibility());
		// The viewer's controls stay visible while the page shows its error.
		assertEquals(View.VISIBLE, page.findViewById(R.id.media_viewer_controls).getVisibility());
		// The tap was counted for the article's statistics.
		GlinkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The statistics post is sent in the background, so the check waits until the
				// server has logged a request on the community's stats path.
				return !StandInServer.received("/glink/" + GlinkTestSupport.COMMUNITY_ID + "/stats").isEmpty();
			}
		});
		String stats = StandInServer.received("/glink/" + GlinkTestSupport.COMMUNITY_ID + "/stats").get(0).bodyText();
		// Checks with contains, so the order of the body's fields does not matter.
		assertTrue(stats.contains("action=click_media"));
		assertTrue(stats.contains("articleId=1"));
	}

	@Test
	public void tappingAVideoAsksBeforeUsingMobileDataThenPlaysIt() throws Exception {
		GlinkTestSupport.post("/articles", "{\"subject\":\"Clip\",\"videos\":[{\"vid\":\"v7\",\"thumbnailUrl\":\"" + IMAGE + "v7.png\"}]}", null);
		// With a single video, the medium sits at position 3 instead of 4.
		View video = articleRow(3);
		video.findViewById(R.id.video_log).performClick();
		GlinkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return viewer() != null && viewer().getPage(0) != null;
			}
		});
		final View page = viewer().getPage(0).getView();
		assertEquals(View.VISIBLE, page.findViewById(R.id.video_data_alert_layout).getVisibility());
		// nothing plays yet: the viewer keeps its controls
		assertFalse(viewer().getPage(0).isVideoShown());
		// While the alert is up the video is not shown, and the controls stay visible.
		assertEquals(View.VISIBLE, viewer().getView().findViewById(R.id.media_viewer_controls).getVisibility());

		page.findViewById(R.id.btn_confirm).performClick();
		// isVideoShown turns true on the confirm click itself, but the play request reaches the
		// server later, hence the wait below.
		assertTrue(viewer().getPage(0).isVideoShown());
		GlinkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !StandInServer.received("/glink/" + GlinkTestSupport.COMMUNITY_ID + "/videos/v7/play").isEmpty();
			}
		});
		assertEquals(View.GONE, page.findViewById(R.id.video_data_alert_layout).getVisibility());
		// get(0) throws if no request was logged for the video's path, so this line also asserts
		// that the request was sent.
		assertNotNull(StandInServer.received("/glink/" + GlinkTestSupport.COMMUNITY_ID + "/videos/v7").get(0));
	}
}
