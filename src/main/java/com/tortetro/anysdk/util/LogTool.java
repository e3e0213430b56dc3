package com.tortetro.anysdk.util;

import android.util.Log;

/**
 * Logging wrapper that drops messages below a level threshold. A call prints only when LEVEL is at
 * most that call's constant. With LEVEL at 4, only w and e print. Setting LEVEL to NOTHING (6)
 * silences every method, since the highest constant, ERROR, is 5.
 */
public class LogTool {

    /**
     * 当前日志等级.
     */
    public static int LEVEL = 4;
    /**
     * 不显示任何等级日志.
     */
    public static final int NOTHING = 6;
    /**
     * 应用名称.
     */
    public static final String APPLICATION_NAME = "";
    /**
     * 显示错误日志.
     */
    public static final int ERROR = 5;
    /**
     * 显示警告日志.
     */
    public static final int WARN = 4;
    /**
     * 显示信息日志.
     */
    public static final int INFO = 3;
    /**
     * 显示调试日志.
     */
    public static final int DEBUG = 2;
    /**
     * 显示详细日志.
     */
    public static final int VERBOSE = 1;

    /**
     * 详细信息[Verbose].
     *
     * @param tag 标记
     * @param msg 日志信息
     */
    public static void v(String tag, String msg) {
        // Prints only when LEVEL is 1 or lower.
        if (LEVEL <= VERBOSE) {
            Log.v(APPLICATION_NAME + tag, msg);
        }

    }

    /**
     * 详细信息[Verbose].
     *
     * @param tag 标记
     * @param msg 日志信息
     * @param e 异常
     */
    public static void v(String tag, String msg, Throwable e) {
        if (LEVEL <= VERBOSE) {
            Log.v(APPLICATION_NAME + tag, msg, e);
        }
    }

    /**
     * 信息[Information].
     *
     * @param tag 标记
     * @param msg 日志信息
     */
    public static void i(String tag, String msg) {
        // INFO is 3, above DEBUG at 2. So d prints at LEVEL 2 but not at LEVEL 3, while i prints
        // at both.
        if (LEVEL <= INFO) {
            Log.i(APPLICATION_NAME + tag, msg);
        }

    }

    /**
     * 信息[Information].
     *
     * @param tag 标记
     * @param msg 日志信息
     * @param e 异常
     */
    public static void i(String tag, String msg, Throwable e) {
        if (LEVEL <= INFO) {
            Log.i(APPLICATION_NAME + tag, msg, e);
        }
    }

    /**
     * 调试[Debug].
     *
     * @param tag 标记
     * @param msg 日志信息
     */
    public static void d(String tag, String msg) {
        // Prints only when LEVEL is 2 or lower.
        if (LEVEL <= DEBUG) {
            Log.d(APPLICATION_NAME + tag, msg);
        }
    }

    /**
     * 调试[Debug].
     *
     * @param tag 标记
     * @param msg 日志信息
     * @param e 异常
     */
    public static void d(String tag, String msg, Throwable e) {
        if (LEVEL <= DEBUG) {
            Log.d(APPLICATION_NAME + tag, msg, e);
        }
    }

    /**
     * 警告[Warning].
     *
     * @param tag 标记
     * @param msg 日志信息
     */
    public static void w(String tag, String msg) {
        // Prints at the default LEVEL of 4.
        if (LEVEL <= WARN) {
            Log.w(APPLICATION_NAME + tag, msg);
        }
    }

    /**
     * 警告[Warning].
     *
     * @param tag 标记
     * @param e 异常
     */
    public static void w(String tag, Throwable e) {
        if (LEVEL <= WARN) {
            Log.w(APPLICATION_NAME + tag, e);
        }
    }

    /**
     * 错误[Error].
     *
     * @param tag 标记
     * @param msg 错误信息
     */
    public static void e(String tag, String msg) {
        // Prints at every LEVEL up to 5; only NOTHING turns it off.
        if (LEVEL <= ERROR) {
            Log.e(APPLICATION_NAME + tag, msg);
        }
    }

    /**
     * 错误[Error].
     *
     * @param tag 标记
     * @param msg 错误信息
     * @param e 异常
     */
    public static void e(String tag, String msg, Throwable e) {
        if (LEVEL <= ERROR) {
            Log.e(APPLICATION_NAME + tag, msg, e);
        }
    }

}
