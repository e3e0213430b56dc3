/*
 * Sends a log line as an app-internal broadcast from one lazily created shared instance; postLog
 * puts the text in the "log" extra of an Intent with action ACTION_POST_LOG.
 */
package com.snail.mobilesdk.core.util;

import android.content.Intent;

import com.snail.mobilesdk.core.MobileSDK;

/**
 * description: 以广播形式发送 log
 */

public class LogPoster {

    public static final String ACTION_POST_LOG = "com.snail.mobilesdk.core.POST_LOG";

    private static LogPoster sLogPoster;

    private LogPoster() {

    }

    public static LogPoster getInstance() {
        if (sLogPoster == null) {
            sLogPoster = new LogPoster();
        }
        return sLogPoster;
    }

    /**
     * 发送一条 log
     *
     * @param log 日志内容
     */
    public void postLog(String log) {
        Intent intent = new Intent(ACTION_POST_LOG);
        intent.putExtra("log", log);
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(MobileSDK.getContext().getPackageName());
        MobileSDK.getContext().sendBroadcast(intent);
    }

}
