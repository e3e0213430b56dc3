package com.naver.glink.android.sdk.ui.parent.plugfragment.callback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.GlinkTestSupport;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.login.LoginHelper;
import com.naver.glink.android.sdk.ui.parent.plugfragment.PlugFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PlugActivityDelegateTest {

	private ActivityController<Activity> controller;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		GlinkTestSupport.startServer();
		controller = Robolectric.buildActivity(Activity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() throws Exception {
		controller.pause().stop().destroy();
		GlinkTestSupport.resetSdk();
	}

	@Test
	public void theHomeCountsTheSignedInPlayersAlarmsAndOpensThem() throws Exception {
		Glink.initGlobal(activity, "consumer-key", GlinkTestSupport.COMMUNITY_ID);
		GlinkTestSupport.signInPlayer(activity);
		GlinkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return GlinkSdk.getLoginUser() != null;
			}
		});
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
