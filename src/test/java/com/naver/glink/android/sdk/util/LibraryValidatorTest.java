package com.naver.glink.android.sdk.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.GlinkTestSupport;
import com.naver.glink.android.sdk.ui.tabs.TabNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LibraryValidatorTest {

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
	public void aGameWithoutCommunityIdGetsNoHomeAndTheResultIsKept() {
		Glink.initGlobal(activity, "consumer-key", 0);
		Glink.startHome(activity);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.getFragmentManager().findFragmentByTag(TabNavigator.HOME_TAG));
		assertFalse(LibraryValidator.isSdkAvailable(activity));

		// The first result stands, even once the game gives its id.
		Glink.initGlobal(activity, "consumer-key", GlinkTestSupport.COMMUNITY_ID);
		assertFalse(LibraryValidator.isSdkAvailable(activity));
	}

	@Test
	public void aGameWithItsKeyAndCommunityIdGetsTheHome() {
		assertFalse(LibraryValidator.isSdkAvailable(null));
		Glink.initGlobal(activity, "consumer-key", GlinkTestSupport.COMMUNITY_ID);
		Glink.startHome(activity);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(activity.getFragmentManager().findFragmentByTag(TabNavigator.HOME_TAG));
		assertTrue(LibraryValidator.isSdkAvailable(activity));
	}
}
