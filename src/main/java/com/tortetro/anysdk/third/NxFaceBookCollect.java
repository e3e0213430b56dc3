/*
 * Logs game milestones to Facebook App Events through one shared instance. onApplicationOnCreate
 * initialises the Facebook SDK with the application context and activates app events. Each other
 * method creates a fresh AppEventsLogger for the given activity and logs one named event. The
 * level-up methods append the level number to the event name.
 */
package com.tortetro.anysdk.third;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class NxFaceBookCollect {

    public static NxFaceBookCollect getInstance() {
        return NxFaceBookCollectSelf.INSTANCE;
    }

    public void onApplicationOnCreate(Application application) {
        FacebookSdk.sdkInitialize(application.getApplicationContext());
        AppEventsLogger.activateApp(application);
    }

    public void onRegistered(Activity activity, String channel) {
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        Bundle bundle = new Bundle();
        bundle.putString("fb_mobile_complete_registration", channel);
        logger.logEvent("fb_mobile_complete_registration", bundle);
    }

    public void onLogin(Activity activity) {
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        logger.logEvent("Login");
    }

    public void onRoleLevelUp(Activity activity, int level) {
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        logger.logEvent("Level" + level);
    }

    public void onRoleVipLevelUp(Activity activity, int VipLevel) {
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        // The VIP level is appended to the name, so VIP level 3 becomes the event "VIP3".
        logger.logEvent("VIP" + VipLevel);
    }

    public void onFinishTutorial(Activity activity) {
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        logger.logEvent("fb_mobile_tutorial_completion");
    }

    public void onPurchase(Activity activity, float money, String productName) {
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        // The float is widened to double before BigDecimal.valueOf, so 0.99f is logged as
        // 0.9900000095367432. The currency is fixed to USD.
        logger.logPurchase(BigDecimal.valueOf((double) money), Currency.getInstance("USD"));
    }

    private static class NxFaceBookCollectSelf {
        private static final NxFaceBookCollect INSTANCE = new NxFaceBookCollect();
    }
}
