/*
 * Checks the article page, opened from the home's list: it shows the menu, header, text, each
 * image and video, then comments with their replies, and a signed-in reader can like the article
 * and add a comment. openFirstArticle opens the home, taps the first article row, and waits for
 * the page's rows and its comments request. row builds a fresh row view from the page's adapter,
 * so each check reads the adapter's current data.
 */
package com.naver.glink.android.sdk.ui.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkTestSupport;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.ui.parent.plugfragment.PlugFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleFragmentViewTest extends GlinkTestSupport {

	private PlugFragment home;

	private ArticleFragmentView openFirstArticle() throws Exception {
		home = GlinkTestSupport.openHome(activity);
		final ListView articles = (ListView) home.getView().findViewById(R.id.articles_list);
		GlinkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// More than one row means the header plus at least one article.
				return articles.getAdapter().getCount() > 1;
			}
		});
		// Position 1 is the first article, just under the header at position 0.
		articles.performItemClick(null, 1, 1);
		final ArticleFragmentView page = (ArticleFragmentView) home.getTopPage();
		GlinkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waiting for the comments request as well keeps the checks from running before
				// comment rows can arrive; article 1 is the one posted at the start of the test.
				return page.getListView().getAdapter().getCount() > 0 && !StandInServer.received(
					"/glink/" + GlinkTestSupport.COMMUNITY_ID + "/articles/1/comments").isEmpty();
			}
		});
		return page;
	}

	private static View row(ArticleFragmentView page, int position) {
		ListView list = page.getListView();
		// Passing null as the view to reuse makes the adapter build a new row on each call, so a
		// wait that polls a row sees changed data and not an old view.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void openingAnArticleShowsItsHeaderTextMediaAndComments() throws Exception {
		// One image and one video give the page one image row and one video row.
		GlinkTestSupport.post("/articles", "{\"subject\":\"Boss guide\",\"content\":\"Dodge left.\",\"menuId\":3,"
			+ "\"menuName\":\"Guides\",\"writerNickname\":\"gm\",\"images\":[{\"url\":\"http://127.0.0.1:18080/img/1.png\","
			+ "\"width\":300,\"height\":200}],\"videos\":[{\"vid\":\"v1\",\"thumbnailUrl\":\"http://127.0.0.1:18080/img/v1.png\"}]}", null);
		String kim = GlinkTestSupport.signIn("kim");
		GlinkTestSupport.form("/articles/1/comments", "content=Thanks", kim);
		// lee's comment names comment 1, kim's, as its parent, so it shows as a reply.
		GlinkTestSupport.form("/articles/1/comments", "content=Agreed&parentCommentNo=1", GlinkTestSupport.signIn("lee"));

		final ArticleFragmentView page = openFirstArticle();
		GlinkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return page.getListView().getAdapter().getCount() == 7;
			}
		});
		// menu, header, text, image, video, comment, reply
		assertEquals("Guides", ((TextView) row(page, 0).findViewById(R.id.menu_name)).getText().toString());
		assertEquals("Boss guide", ((TextView) row(page, 0).findViewById(R.id.subject)).getText().toString());
		assertEquals("gm", ((TextView) row(page, 1).findViewById(R.id.writer_nickname)).getText().toString());
		// The comment count of 2 includes the reply as well as the top comment.
		assertEquals("2", ((TextView) row(page, 1).findViewById(R.id.comments_count)).getText().toString());
		// With the page opened once, the read count is 1.
		assertEquals("1", ((TextView) row(page, 1).findViewById(R.id.read_count)).getText().toString());
		assertEquals("Dodge left.", ((TextView) row(page, 2).findViewById(R.id.article_content)).getText().toString());
		assertTrue(row(page, 3).findViewById(R.id.image_view) != null);
		assertTrue(row(page, 4).findViewById(R.id.video_log) != null);
		assertEquals("Thanks", ((TextView) row(page, 5).findViewById(R.id.contents)).getText().toString());
		assertEquals("kim", ((TextView) row(page, 5).findViewById(R.id.writer_nickname)).getText().toString());
		assertEquals("Agreed", ((TextView) row(page, 6).findViewById(R.id.contents)).getText().toString());
		// A reply row has no reply button of its own.
		assertEquals(View.GONE, row(page, 6).findViewById(R.id.reply).getVisibility());
	}

	@Test
	public void aSignedInReaderLikesTheArticleAndWritesAComment() throws Exception {
		// With no images or videos there are three rows to start: menu, header and text.
		GlinkTestSupport.post("/articles", "{\"subject\":\"Event\",\"content\":\"Prizes!\",\"writerNickname\":\"gm\"}", null);
		final ArticleFragmentView page = openFirstArticle();
		// The player signs in after the page is open; the like and the comment below are sent as
		// this player, whose nickname shows as Player.
		GlinkTestSupport.signInPlayer(activity);

		GlinkTestSupport.click(row(page, 1).findViewById(R.id.like_count));
		GlinkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// row() rebuilds the header on each poll, so the count is read from the adapter's
				// data after the like comes back.
				return "1".equals(((TextView) row(page, 1).findViewById(R.id.like_count)).getText().toString());
			}
		});

		GlinkTestSupport.click(page.findViewById(R.id.article_write_comment));
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.text_input)).setText("Count me in");
		GlinkTestSupport.click(input.findViewById(R.id.text_input_send));
		GlinkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Four rows: the three article rows and the new comment at position 3.
				return page.getListView().getAdapter().getCount() == 4;
			}
		});
		assertEquals("Count me in", ((TextView) row(page, 3).findViewById(R.id.contents)).getText().toString());
		assertEquals("Player", ((TextView) row(page, 3).findViewById(R.id.writer_nickname)).getText().toString());
		// Your own comment has the menu (delete).
		assertEquals(View.VISIBLE, row(page, 3).findViewById(R.id.more_actions).getVisibility());
	}
}
