/*
 * Checks LibraryValidator.isSdkAvailable. With a community id of 0 no home fragment is added, and
 * the negative result stays even after a later init with the real id. With a key and an id,
 * openHome succeeds and the check turns true.
 */
package com.naver.glink.android.sdk.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.GlinkTestSupport;
import com.naver.glink.android.sdk.ui.tabs.TabNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryValidatorTest extends GlinkTestSupport {

	@Test
	public void aGameWithoutCommunityIdGetsNoHomeAndTheResultIsKept() {
		Glink.initGlobal(activity, "consumer-key", 0);
		Glink.startHome(activity);
		// Running the main looper's queued work first means a home fragment would already be added
		// if startHome had accepted the id.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.getFragmentManager().findFragmentByTag(TabNavigator.HOME_TAG));
		assertFalse(LibraryValidator.isSdkAvailable(activity));

		// The first result stands, even once the game gives its id.
		Glink.initGlobal(activity, "consumer-key", GlinkTestSupport.COMMUNITY_ID);
		assertFalse(LibraryValidator.isSdkAvailable(activity));
	}

	@Test
	public void theGameWithItsKeyAndCommunityIdGetsTheHome() throws Exception {
		// A null context yields false rather than an exception.
		assertFalse(LibraryValidator.isSdkAvailable(null));
		assertNotNull(GlinkTestSupport.openHome(activity));
		assertTrue(LibraryValidator.isSdkAvailable(activity));
	}
}
