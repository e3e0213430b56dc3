/*
 * Wraps android.util.Log. Each call first compares its own level with the shared LEVEL threshold
 * and logs only when its level is at least LEVEL.
 */
package com.snail.mobilesdk.core.log;

import android.util.Log;

/**
 * android.util.Log 的封装，按 LEVEL 过滤：等级越低输出越多
 * (1 verbose, 2 debug, 3 info, 4 warn, 5 error, 6 nothing)
 */
public class LogUtil {

    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 3;
    public static final int WARN = 4;
    public static final int ERROR = 5;
    /**
     * NOTHING is above every call's level, so setting LEVEL to it silences all output.
     */
    public static final int NOTHING = 6;

    /**
     * 当前输出等级，SnailUtil.setDebugLogLevel 设为 1
     */
    public static int LEVEL = WARN;

    public static void v(String tag, String msg) {
        // With LEVEL at WARN, the default, v, d and i return without logging while w and e pass.
        if (LEVEL <= VERBOSE) {
            // String.valueOf turns a null message into the text "null".
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (LEVEL <= DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (LEVEL <= DEBUG) {
            Log.d(tag, String.valueOf(msg), tr);
        }
    }

    public static void i(String tag, String msg) {
        if (LEVEL <= INFO) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (LEVEL <= WARN) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, Throwable tr) {
        if (LEVEL <= WARN) {
            Log.w(tag, tr);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (LEVEL <= ERROR) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
