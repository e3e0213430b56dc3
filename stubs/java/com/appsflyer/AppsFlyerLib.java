/*
 * Stand-in for the AppsFlyer attribution SDK (an analytics service that cannot be reached here).
 * It accepts the calls the game makes and logs each one under the tag "AppsFlyerLib".
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;
    private String currencyCode;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void startTracking(Application application, String key) {
        devKey = key;
        Log.d(TAG, "startTracking " + application.getPackageName() + " key=" + key);
    }

    public void setCurrencyCode(String code) {
        currencyCode = code;
        Log.d(TAG, "setCurrencyCode " + code);
    }

    public void sendDeepLinkData(Activity activity) {
        Log.d(TAG, "sendDeepLinkData " + activity.getIntent().getData());
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (devKey == null) {
            Log.w(TAG, "trackEvent before startTracking: " + eventName);
            return;
        }
        Log.d(TAG, "trackEvent " + eventName + " " + (eventValues == null ? "{}" : eventValues)
                + " currency=" + currencyCode);
    }
}
