package com.cyrorel.kakao;

import android.app.Activity;

/**
 * Holds the activity that is in front for the Kakao login: LoginStartPage sets it on resume and
 * clears it on pause and destroy.
 */
public class GlobalApplication {
    private static volatile Activity currentActivity;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
