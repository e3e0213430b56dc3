/*
 * Stand-in for the Kakao SDK v1 Logger: writes to the Android log.
 */
package com.kakao.util.helper.log;

import android.util.Log;

public final class Logger {
    private static final String TAG = "KakaoSDK";

    private Logger() {
    }

    public static int e(Throwable t) {
        return Log.e(TAG, "", t);
    }
}
