/*
 * Exercises IntentHelper in two ways. It opens an article through its overflow menu and checks the
 * browser intent it starts. It also calls openUrl with an intent: link, a mailto link and an empty
 * string, and reads each activity start from Robolectric's shadow.
 */
package com.naver.glink.android.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.naver.glink.android.sdk.GlinkTestSupport;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.ui.parent.plugfragment.PlugFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IntentHelperTest extends GlinkTestSupport {

	@Test
	public void anArticleOpensInTheBrowserFromItsMenu() throws Exception {
		GlinkTestSupport.post("/articles", "{\"subject\":\"Patch\",\"content\":\"...\"}", null);
		PlugFragment home = GlinkTestSupport.openHome(activity);
		ListView rows = GlinkTestSupport.openOnlyArticle(home).getListView();
		// The first row of the article page carries the more-actions button.
		View menuRow = rows.getAdapter().getView(0, null, rows);
		GlinkTestSupport.click(menuRow.findViewById(R.id.more_actions));
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// The menu item is chosen by calling the popup's click listener directly with the item
		// found by its id.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.glink_menu_open_browser));

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// The URL is the server base plus the article path, with id 1 for the only article posted.
		assertEquals(StandInServer.BASE + "/glink/articles/1", started.getDataString());
	}

	@Test
	public void anIntentLinkOnlyReachesBrowsableAppsAndFallsBackToTheStore() {
		IntentHelper.openUrl(activity, "intent://scan/#Intent;scheme=zxing;package=com.example.scan;"
			+ "component=com.example.scan/.Secret;end");
		Intent store = shadowOf(activity).getNextStartedActivity();
		// Nothing in the Robolectric package manager handles the link, so the started activity is
		// the market page for the link's package.
		assertEquals("market://details?id=com.example.scan", store.getDataString());

		IntentHelper.openUrl(activity, "mailto:gm@example.com");
		Intent mail = shadowOf(activity).getNextStartedActivity();
		// A mailto link has no package, so the market URL ends in "null".
		assertEquals("market://details?id=null", mail.getDataString());

		IntentHelper.openUrl(activity, "");
		// An empty URL starts no activity at all.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		// The market intent cannot be resolved either on this device.
		assertTrue(IntentHelper.canResolveIntent(activity, store) == false);
	}
}
