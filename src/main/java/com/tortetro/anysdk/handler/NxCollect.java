/*
 * Forwards the game's analytics events to the AppsFlyer and Facebook collector singletons. Not
 * every event reaches both: role creation goes only to AppsFlyer, the ads event is only logged,
 * and a VIP level-up reaches AppsFlyer without the level. CollectOnCreate hands the Facebook
 * collector the activity's Application rather than the activity.
 */
package com.tortetro.anysdk.handler;

import android.app.Activity;

import com.tortetro.anysdk.third.NxAppsFlyer;
import com.tortetro.anysdk.third.NxFaceBookCollect;
import com.tortetro.anysdk.util.LogTool;

/**
 * Hands each game event on to the AppsFlyer and Facebook collectors.
 */
public class NxCollect {

	/**
	 * Holder class: the JVM builds INSTANCE once, on the first getInstance call, with no explicit
	 * locking.
	 */
	private static class NxCollectSelf {
		private static final NxCollect INSTANCE = new NxCollect();
	}

	public static NxCollect getInstance() {
		return NxCollectSelf.INSTANCE;
	}

	public void CollectOnCreate(Activity activity) {
		NxFaceBookCollect.getInstance().onApplicationOnCreate(activity.getApplication());
		NxAppsFlyer.getInstance().onCreate(activity);
	}

	public void CollectGameRegistered(Activity activity) {
		// The channel id is read from NxPlatform at call time, so whatever it holds at this moment
		// is what both collectors receive.
		String channel = NxPlatform.getInstance().m_channelID;
		NxAppsFlyer.getInstance().onRegistered(activity, channel);
		NxFaceBookCollect.getInstance().onRegistered(activity, channel);
	}

	public void CollectGameLogin(Activity activity) {
		NxAppsFlyer.getInstance().onLogin(activity);
		NxFaceBookCollect.getInstance().onLogin(activity);
	}

	public void CollectRoleVipLevelUp(Activity activity, int vipLevel) {
		NxAppsFlyer.getInstance().onBecomeVipUser(activity);
		NxFaceBookCollect.getInstance().onRoleVipLevelUp(activity, vipLevel);
	}

	public void CollectGameRoleCreate(Activity activity, String newRole) {
		NxAppsFlyer.getInstance().onCreateRole(activity, newRole);
	}

	public void CollectRoleLevelUp(Activity activity, int level) {
		NxAppsFlyer.getInstance().onRoleLevelUp(activity, level);
		NxFaceBookCollect.getInstance().onRoleLevelUp(activity, level);
	}

	public void CollectActionAdsEventFunction(Activity activity, String pageName, String adType, int adTimes) {
		LogTool.w("NxCollect", "ads event:" + pageName + "|" + adType + "|" + adTimes);
	}

	public void CollectGameRevenue(Activity activity, Float price, String productName) {
		NxAppsFlyer.getInstance().onPurchase(activity, price, productName);
		NxFaceBookCollect.getInstance().onPurchase(activity, price, productName);
	}
}
