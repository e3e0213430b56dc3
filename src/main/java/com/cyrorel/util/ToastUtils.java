/*
 * Shows Android toasts for messages, skipping null or empty text, with short, long, main-thread
 * and sandbox-only variants.
 */
package com.cyrorel.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyrorel.data.DataCache;
import com.cyrorel.os.MyEngine;

public class ToastUtils {

    /**
     * Toast一般提示
     */
    public static void showMsg(Context context, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Toast一般提示
     */
    public static void showMsgLong(Context context, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Toast一般提示
     */
    public static void showMsgOnMainThread(final Context context, final String msg) {
        // Posting to the engine activity's UI thread lets background threads call this; it needs
        // MyEngine's activity to be set, and the empty-text check runs later inside showMsg.
        MyEngine.getEngine().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMsg(context, msg);
            }
        });
    }

    /**
     * Toast沙箱提示
     */
    public static void showSandBoxMsg(Context context, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Shown only when DataCache's sandbox flag is on, with a fixed label placed before the
        // message.
        if (DataCache.getInstance().isSandbox) {
            Toast.makeText(context, "只测试时提示：\n" + msg, Toast.LENGTH_SHORT).show();
        }
    }
}
