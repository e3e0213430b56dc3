/*
 * Stand-in for the Facebook Android SDK's FacebookSdk (the SDK is an AAR, not served). It keeps the
 * application context; its presence on the class path is what BillingFunction probes for.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized Context getApplicationContext() {
        return applicationContext;
    }
}
