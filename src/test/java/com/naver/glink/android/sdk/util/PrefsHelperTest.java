/*
 * Checks PrefsHelper's list of recent article menus. One test taps an article's menu name and
 * expects the articles page, a stored menu id of 7, and a server request filtered by that menu.
 * The other fills the list past its limit and checks its order, its cap and removal. The @After
 * method clears the stored preferences so the list does not carry into the next test.
 */
package com.naver.glink.android.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.naver.glink.android.sdk.GlinkTestSupport;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.ui.articles.ArticlesFragmentView;
import com.naver.glink.android.sdk.ui.parent.plugfragment.PlugFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PrefsHelperTest extends GlinkTestSupport {

	@After
	@Override
	public void endGame() throws Exception {
		super.endGame();
		// commit writes at once, so the cleared "cafeSdk" preferences are empty before the next
		// test starts.
		activity.getSharedPreferences("cafeSdk", 0).edit().clear().commit();
	}

	@Test
	public void openingAnArticlesMenuListsItsArticlesAndRemembersTheMenu() throws Exception {
		GlinkTestSupport.post("/articles", "{\"subject\":\"Tip\",\"menuId\":7,\"menuName\":\"Tips\"}", null);
		final PlugFragment home = GlinkTestSupport.openHome(activity);
		ListView rows = GlinkTestSupport.openOnlyArticle(home).getListView();
		View menuRow = rows.getAdapter().getView(0, null, rows);
		GlinkTestSupport.click(menuRow.findViewById(R.id.menu_name));

		assertTrue(home.getTopPage() instanceof ArticlesFragmentView);
		// The tap stores the menu id right away, before any request completes, so no wait is
		// needed here.
		assertEquals(Arrays.asList(7), PrefsHelper.getRecentMenuIds(activity));
		GlinkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (StandInServer.Request request : StandInServer.received("/glink/" + GlinkTestSupport.COMMUNITY_ID + "/articles")) {
					// The literal comes first so a request with a null query is skipped instead of
					// throwing.
					if ("menuId=7".equals(request.query)) {
						return true;
					}
				}
				return false;
			}
		});
	}

	@Test
	public void recentMenusAreNewestFirstWithoutRepeatsAndAtMostTwenty() throws Exception {
		GlinkTestSupport.openHome(activity);
		for (int menuId = 1; menuId <= 21; menuId++) {
			// Newest first and capped at twenty: after ids 1 to 21 the list is 21 down to 2, and
			// id 1 has been dropped.
			PrefsHelper.addRecentMenuId(activity, menuId);
		}
		// Re-adding 5 moves it to the front rather than repeating it, which gives 5, 21, 20, and
		// so on down to 6, then 4, 3, 2: still twenty entries, ending with 2.
		PrefsHelper.addRecentMenuId(activity, 5);
		assertEquals(20, PrefsHelper.getRecentMenuIds(activity).size());
		assertEquals(Arrays.asList(5, 21, 20), PrefsHelper.getRecentMenuIds(activity).subList(0, 3));
		assertEquals(Integer.valueOf(2), PrefsHelper.getRecentMenuIds(activity).get(19));

		PrefsHelper.removeRecentMenuIds(activity, Arrays.asList(21, 20));
		// Removing 21 and 20 closes the gap, so 19 comes right after 5.
		assertEquals(Arrays.asList(5, 19), PrefsHelper.getRecentMenuIds(activity).subList(0, 2));
	}
}
