/*
 * Sends game milestones to AppsFlyer as in-app events through one shared instance. onCreate starts
 * tracking for the activity's application, sets the currency code to USD and forwards deep link
 * data. Each other method builds an event name and, where needed, a value map, then hands both to
 * AppsFlyerLib.trackEvent. A purchase produces two events per call.
 */
package com.tortetro.anysdk.third;

import android.app.Activity;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方统计AppsFlyer
 */
public class NxAppsFlyer {

    /**
     * The instance lives in the nested holder class, so it is built the first time this runs, and
     * JVM class initialisation makes that creation happen once even across threads.
     */
    public static NxAppsFlyer getInstance() {
        return NxAppsFlyerSelf.INSTANCE;
    }

    public void onCreate(Activity activity) {
        AppsFlyerLib.getInstance().startTracking(activity.getApplication(), "YOUR_APPSFLYER_DEV_KEY");
        AppsFlyerLib.getInstance().setCurrencyCode("USD");
        AppsFlyerLib.getInstance().sendDeepLinkData(activity);
        Log.d("NxAppsFlyer", "==onCreate");
    }

    public void onRegistered(Activity activity, String channel) {
        Map<String, Object> eventValue = new HashMap();
        eventValue.put("af_registration_method", channel);
        AppsFlyerLib.getInstance().trackEvent(activity, "af_complete_registration", eventValue);
        Log.d("NxAppsFlyer", "==onRegistered===" + channel);
    }

    public void onLogin(Activity activity) {
        AppsFlyerLib.getInstance().trackEvent(activity, "af_login", null);
        Log.d("NxAppsFlyer", "==onLogin===");
    }

    public void onRoleLevelUp(Activity activity, int level) {
        // The level is appended to the name, so level 12 is sent as the event "Level12" with no
        // values.
        AppsFlyerLib.getInstance().trackEvent(activity, "Level" + level, null);
    }

    public void onBecomeVipUser(Activity activity) {
        AppsFlyerLib.getInstance().trackEvent(activity, "VIP", null);
    }

    public void onCreateRole(Activity act, String newRole) {
        Map<String, Object> eventValue = new HashMap();
        eventValue.put("AF_CreateRole", newRole);
        AppsFlyerLib.getInstance().trackEvent(act, "CreateRole", eventValue);
        Log.d("NxAppsFlyer", "==onCreateRole===" + newRole);
    }

    public void onFinishTutorial(Activity act) {
        AppsFlyerLib.getInstance().trackEvent(act, "af_tutorial_completion", null);
        Log.d("NxAppsFlyer", "==onFinishTutorial===");
    }

    public void onPurchase(Activity act, float money, String productName) {
        Map<String, Object> eventValue = new HashMap();
        // money is autoboxed to a Float and stored under af_revenue.
        eventValue.put("af_revenue", money);
        AppsFlyerLib.getInstance().trackEvent(act, "af_purchase", eventValue);
        HashMap<String, Object> event_2 = new HashMap();
        // The second event carries the product as a prefixed string, so a productName of "gem"
        // becomes "sales_gem".
        event_2.put("purchase", "sales_" + productName);
        AppsFlyerLib.getInstance().trackEvent(act, "purchase", event_2);
    }

    private static class NxAppsFlyerSelf {
        private static final NxAppsFlyer INSTANCE = new NxAppsFlyer();
    }
}
