/*
 * Checks the home page's popular streamers strip. It posts one offline and one live streaming,
 * opens the home, and waits until the RecyclerView has laid out both rows. It then checks that the
 * live row comes first and is the only one with its marker shown. Last, it taps that row and waits
 * for the watching page to come up with the streaming's title.
 */
package com.naver.glink.android.sdk.ui.streaming.streamings.popular;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkTestSupport;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.ui.parent.plugfragment.PlugFragment;
import com.naver.glink.android.sdk.ui.streaming.viewer.WatchingFragmentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PopularStreamersViewTest extends GlinkTestSupport {

	@Test
	public void theHomeShowsLiveStreamersFirstAndATapOpensTheirStreaming() throws Exception {
		// Posted first but marked offline, so a strip that kept posting order would put this row
		// first, and the assertions below would fail.
		GlinkTestSupport.post("/streamings", "{\"streamerId\":\"st-park\",\"nickName\":\"park\",\"title\":\"Old run\",\"live\":false}", null);
		// This body has no "live" key, yet the checks below expect it to be treated as live.
		GlinkTestSupport.post("/streamings", "{\"streamerId\":\"st-choi\",\"nickName\":\"choi\",\"title\":\"Raid night\"}", null);

		final PlugFragment home = GlinkTestSupport.openHome(activity);
		final RecyclerView strip = (RecyclerView) home.getView().findViewById(R.id.popular_streamers);
		// The two rows appear after the home loads its data, so the check polls instead of
		// asserting at once.
		GlinkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return strip.getChildCount() == 2;
			}
		});
		View live = strip.getChildAt(0);
		assertEquals("choi", ((TextView) live.findViewById(R.id.streamer_nickname)).getText().toString());
		assertEquals(View.VISIBLE, live.findViewById(R.id.live_on).getVisibility());
		View offline = strip.getChildAt(1);
		assertEquals("park", ((TextView) offline.findViewById(R.id.streamer_nickname)).getText().toString());
		// The marker must be INVISIBLE rather than GONE, so the offline row keeps the same layout
		// as the live one.
		assertEquals(View.INVISIBLE, offline.findViewById(R.id.live_on).getVisibility());

		live.performClick();
		// The click switches the top page asynchronously, so the check waits before reading the
		// title.
		GlinkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return home.getTopPage() instanceof WatchingFragmentView;
			}
		});
		assertEquals("Raid night", ((TextView) home.getTopPage().findViewById(R.id.watching_title)).getText().toString());
	}
}
