/*
 * Checks that the home's alarm label counts the signed-in player's alarms, and that tapping it
 * starts an activity on the address in the string glink_alarms_url. The player's own article gets
 * a comment from another member, which the home should count as one alarm.
 */
package com.naver.glink.android.sdk.ui.parent.plugfragment.callback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.GlinkTestSupport;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.login.LoginHelper;
import com.naver.glink.android.sdk.ui.parent.plugfragment.PlugFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PlugActivityDelegateTest extends GlinkTestSupport {

	@Test
	public void theHomeCountsTheSignedInPlayersAlarmsAndOpensThem() throws Exception {
		GlinkTestSupport.signInPlayer(activity);
		GlinkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for the logged-in user, so the player's access token is set before the
				// next line uses it.
				return GlinkSdk.getLoginUser() != null;
			}
		});
		// The article is posted with the player's token, so it is the player's, and kim's comment
		// on it is an alarm for the player.
		GlinkTestSupport.post("/articles", "{\"subject\":\"Mine\"}", LoginHelper.getInstance().getAccessToken());
		GlinkTestSupport.form("/articles/1/comments", "content=nice", GlinkTestSupport.signIn("kim"));

		PlugFragment home = GlinkTestSupport.openHome(activity);
		final TextView alarms = (TextView) home.getView().findViewById(R.id.plug_alarm);
		GlinkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Alarms (1)".equals(alarms.getText().toString());
			}
		});

		GlinkTestSupport.click(alarms);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(activity.getString(R.string.glink_alarms_url), started.getDataString());
	}
}
