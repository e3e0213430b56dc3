/*
 * Checks that the engine's community call, sent through openHome, shows the home with the
 * community's articles newest first, and that the home fetched them with a GET.
 */
package com.naver.glink.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.glink.android.sdk.ui.parent.plugfragment.PlugFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GlinkHomeTest extends GlinkTestSupport {

	@Test
	public void theEnginesCommunityCallOpensTheHomeListingItsArticlesNewestFirst() throws Exception {
		// Posted first, so it must come last; both POSTs go to the same articles path the home
		// later reads.
		GlinkTestSupport.post("/articles", "{\"subject\":\"Patch notes\",\"writerNickname\":\"gm\",\"menuId\":1}", null);
		GlinkTestSupport.post("/articles", "{\"subject\":\"Guild wanted\",\"writerNickname\":\"kim\",\"menuId\":2}", null);

		PlugFragment home = GlinkTestSupport.openHome(activity);
		assertNotNull(home);
		assertTrue(GlinkSdk.isShowing());
		final ListView list = (ListView) home.getView().findViewById(R.id.articles_list);
		GlinkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Three rows: the header at 0 and one row for each posted article.
				return list.getAdapter().getCount() == 3;
			}
		});
		// Row 0 is the header (popular articles); the newest article comes first.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("Guild wanted", ((TextView) first.findViewById(R.id.title)).getText().toString());
		assertEquals("kim", ((TextView) first.findViewById(R.id.writer_nickname)).getText().toString());
		View second = list.getAdapter().getView(2, null, list);
		assertEquals("Patch notes", ((TextView) second.findViewById(R.id.title)).getText().toString());
		// The received list starts empty in each test, so indexes 0 and 1 on this path are the two
		// POSTs above and index 2 is the home's own request.
		StandInServer.Request request = StandInServer.received("/glink/" + GlinkTestSupport.COMMUNITY_ID + "/articles").get(2);
		assertEquals("GET", request.method);
	}
}
