/*
 * Stand-in for Facebook's app-events logger (an analytics service that cannot be reached here).
 * It accepts the events the game logs and writes each one to the log under the tag "AppEventsLogger".
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private final String packageName;

    private AppEventsLogger(Context context) {
        packageName = context.getPackageName();
    }

    public static void activateApp(Application application) {
        Log.d(TAG, "activateApp " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        if (!FacebookSdk.isInitialized()) {
            Log.w(TAG, "logEvent before sdkInitialize: " + eventName);
            return;
        }
        Log.d(TAG, packageName + " logEvent " + eventName + (parameters == null ? "" : " " + parameters));
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        logEvent("fb_mobile_purchase " + amount.toPlainString() + " " + currency.getCurrencyCode());
    }
}
