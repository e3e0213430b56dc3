package com.naver.glink.android.sdk;

import android.app.Activity;
import android.os.Build;

import com.naver.glink.android.sdk.ui.tabs.TabNavigator;
import com.naver.glink.android.sdk.util.LibraryValidator;

/**
 * What a game calls: start the SDK for its community, then open the community home over the game.
 */
public class Glink {

	/**
	 * @param neoIdConsumerKey the game's NeoId consumer key
	 * @param communityId the game's community id
	 */
	public static void initGlobal(Activity activity, String neoIdConsumerKey, int communityId) {
		GlinkSdk.getInstance().initGlobal(activity, neoIdConsumerKey, communityId);
	}

	/** Opens the home over the activity, once the SDK's self-check passes. */
	public static void startHome(Activity activity) {
		if (!LibraryValidator.isSdkAvailable(activity)) {
			return;
		}
		TabNavigator.openHome(activity);
	}

	public static boolean isSupportAndroidVersion() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
}
