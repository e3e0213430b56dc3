/*
 * Wraps android.util.Log behind one threshold. Each method writes only when LEVEL is at or below
 * that method's own level. With the default VERBOSE everything is written; with LEVEL set to
 * Log.WARN, d and i drop their messages while w and e still write.
 */
package com.cyrorel.utils;

import android.util.Log;

/**
 * Logcat output of the billing SDK. Only messages at LEVEL or above are written
 * (levels of android.util.Log: 2 verbose ... 6 error).
 */
public class LogUtil {
    /**
     * Public and mutable: any caller can change the threshold at runtime, and it takes effect on
     * the next log call.
     */
    public static int LEVEL = Log.VERBOSE;

    public static void d(String tag, String msg) {
        if (LEVEL <= Log.DEBUG) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (LEVEL <= Log.INFO) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (LEVEL <= Log.WARN) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, Throwable tr) {
        if (LEVEL <= Log.WARN) {
            Log.w(tag, tr);
        }
    }

    public static void e(String tag, String msg) {
        if (LEVEL <= Log.ERROR) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (LEVEL <= Log.ERROR) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
