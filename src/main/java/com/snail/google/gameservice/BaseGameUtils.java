/*
 * Helpers for Google Play games sign-in: on a failed connection, they either start the user-facing
 * resolution or fall back to a one-button error dialog.
 */
package com.snail.google.gameservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * 谷歌游戏服务登录的辅助方法：处理连接失败、显示简单的提示框
 */
public class BaseGameUtils {

    /**
     * 连接失败时，能由用户处理的(如选择账号)打开处理界面，结果以 requestCode 回到 activity；
     * 否则显示 fallbackErrorMessage。
     *
     * @return 已打开处理界面时为 true
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
                                                   ConnectionResult result, int requestCode, String fallbackErrorMessage) {
        if (result.hasResolution()) {
            try {
                // The outcome arrives in the activity's onActivityResult with this requestCode.
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // 处理界面已失效，重新连接一次
                client.connect();
                return false;
            }
        }
        // Without a resolution nothing can be retried here, so the message is shown, and false
        // tells the caller that sign-in did not proceed.
        makeSimpleDialog(activity, fallbackErrorMessage).show();
        return false;
    }

    /**
     * @return 只有一条消息和确定按钮的对话框，由调用者 show()
     */
    public static Dialog makeSimpleDialog(Activity activity, String text) {
        // The OK button has no listener, so tapping it only dismisses the dialog.
        return new AlertDialog.Builder(activity)
                .setMessage(text)
                .setNeutralButton(android.R.string.ok, null)
                .create();
    }
}
