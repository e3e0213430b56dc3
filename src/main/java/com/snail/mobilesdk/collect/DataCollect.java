/*
 * Holds the base address for crash-log collection, which init stores trimmed and without a
 * trailing slash; the two-argument init can also switch the action-log endpoint.
 */
package com.snail.mobilesdk.collect;

import android.text.TextUtils;

import com.snail.mobilesdk.collect.action.ActionLog;

public class DataCollect {
    public static String baseAddress = "http://crashlogs.gamestudio.example/crashlogs";

    public static void init(String baseAddress) {
        // Null or empty input keeps the current address. Example: " x/ " is trimmed to "x/" and
        // stored as "x".
        if (!TextUtils.isEmpty(baseAddress)) {
            baseAddress = baseAddress.trim();
            //去掉末尾的/
            if (baseAddress.charAt(baseAddress.length() - 1) == '/') {
                baseAddress = baseAddress.substring(0, baseAddress.length() - 1);
            }
            DataCollect.baseAddress = baseAddress;
        }
    }

    public static void init(String baseAddress, boolean isUs) {
        if (isUs) {
            // Only true changes the action-log URL; false leaves the current one.
            ActionLog.sUrl = "http://us.stats.example/actionimp.json";
        }
        init(baseAddress);

    }
}
