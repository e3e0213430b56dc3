/*
 * Logger bound to one tag, built on android.util.Log. debug, info and dumpIntent produce output
 * only in SDK debug mode, while e, logException, warn and warnThrowable always log. Arguments are
 * applied with String.format through formatMessage, and long debug text is split across several
 * log entries.
 */
package com.naver.glink.android.sdk.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.naver.glink.android.sdk.GlinkSdk;

public class Logger2 {
    private String tag;

    private Logger2(String tag) {
        this.tag = tag;
    }

    public static Logger2 forClass(Class clazz) {
        return forTag(clazz.getSimpleName());
    }

    public static Logger2 forTag(String tag) {
        return new Logger2(tag);
    }

    /**
     * The exception is never thrown to the caller. It is returned so that its stack trace records
     * where this method was called.
     */
    public Throwable newStackTrace() {
        try {
            throw new RuntimeException();
        } catch (Exception e) {
            return e;
        }
    }

    /**
     * Each extra goes through debug, so nothing is printed outside debug mode.
     */
    public void dumpIntent(Intent intent) {
        if (intent != null) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    if (key != null) {
                        debug("Dump: " + key + " = " + extras.get(key) + "\n");
                    }
                }
            }
        }
    }

    public void e(String message, Throwable tr) {
        Log.e(tag, message, tr);
    }

    public void debug(String msg, Object... args) {
        if (GlinkSdk.isDebugMode()) {
            if (msg == null) {
                msg = "";
            }

            // Without arguments the message is not formatted, so a literal % is logged as it is.
            if (args != null && args.length > 0) {
                msg = formatMessage(msg, args);
            }
            // Messages over 3000 characters are logged in 3000-character chunks between separator
            // lines, since logcat cuts off very long single entries. Example: 7000 characters give
            // chunks of 3000, 3000 and 1000.
            if (msg.length() > 3000) {
                Log.d(tag, "--------------------------------------------------------------");
                while (msg.length() > 3000) {
                    final String trimmed = msg.substring(0, 3000);
                    Log.d(tag, trimmed);
                    msg = msg.substring(3000);
                }
                Log.d(tag, msg);
                Log.d(tag, "--------------------------------------------------------------");
                return;
            }
            Log.d(tag, msg);
        }
    }

    public void logException(Throwable t) {
        e(t.getMessage(), t);
    }

    public void warnThrowable(Throwable t, String msg, Object... args) {
        // The message is formatted first and then wrapped in the "[WARN] " prefix. A null message
        // becomes "[WARN] null".
        if (msg != null && args != null && args.length > 0) {
            msg = formatMessage(msg, args);
        }
        final String prefix = "[WARN] %s";
        msg = formatMessage(prefix, msg);
        Log.w(tag, msg, t);
    }

    /**
     * Example output: "{a = 1,b = x,}", with a trailing comma. A null intent or one without extras
     * gives "{}".
     */
    public String intentToString(Intent intent) {
        final StringBuilder sb = new StringBuilder();
        sb.append("{");
        if (intent != null) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    if (key != null) {
                        sb.append(key + " = " + extras.get(key) + ",");
                    }
                }
            }
        }
        sb.append("}");
        return sb.toString();
    }

    public void info(String message, Object...objects) {
        if (GlinkSdk.isDebugMode()) {
            if (message == null) {
                message = "";
            }
            if (objects != null && objects.length > 0) {
                message = formatMessage(message, objects);
            }
            Log.i(tag, message);
        }
    }

    public void warn(String msg, Object... args) {
        if (msg != null && args != null && args.length > 0) {
            msg = formatMessage(msg, args);
        }
        final String prefix = "[WARN] %s";
        msg = formatMessage(prefix, msg);
        Log.w(tag, msg);
    }

    public String formatMessage(String pattern, Object... args) {
        // In debug mode, a bad pattern or an argument mismatch returns the raw pattern. Outside
        // debug mode, String.format exceptions reach the caller.
        if (GlinkSdk.isDebugMode()) {
            try {
                return String.format(pattern, args);
            } catch (Exception e) {
                return pattern;
            }
        }

        return String.format(pattern, args);
    }

}
