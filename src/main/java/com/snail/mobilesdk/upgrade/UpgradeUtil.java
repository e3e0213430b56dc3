/*
 * Static entry points that each build a fresh ApkUpgrader and adapt its callbacks to the caller's
 * listener. checkNewVersion passes on only the check result; onUpgradeFinish is left empty, so an
 * empty address, a network error or a parse error never reaches the caller. startDownloadAPK
 * passes on only end messages, through onDownloadStop.
 */
package com.snail.mobilesdk.upgrade;

import android.app.Activity;

import com.snail.mobilesdk.core.log.LogUtil;

/**
 * <p>检测app新版本和更新APP</p>
 */

public class UpgradeUtil {
    private static final String TAG = "UpgradeUtil";

    /**
     * 检测新版本
     * @param url 从json获取app信息的网络地址
     *
     * @param listener 检测完成的监听回调
     */
    public static void checkNewVersion(final String url, final CheckUpgradeListener listener) {
        ApkUpgrader apkUpgrader = new ApkUpgrader();
        apkUpgrader.setUpgradeListener(new UpgradeListener() {
            @Override
            public void onCheckFinish(boolean hasNewVersion, UpgradeInfo upgradeInfo) {
                // When no newer version exists, the cached APK is deleted in the background before
                // the caller hears the result.
                if (!hasNewVersion)
                    VersionUtil.clearCacheFiles(upgradeInfo); // 无新版本时删除之前下载缓存的文件.
                if (listener != null)
                    listener.onCheckFinished(hasNewVersion, upgradeInfo);
            }

            @Override
            public void onUpgradeFinish(String result) {
            }

        });
        apkUpgrader.checkForNewVersion(url);
    }

    /**
     * 下载更新的APK
     * @param activity 下载APK的activity
     * @param upgradeInfo 下载更新信息
     * @param listener 更新状态监听
     */
    public static void startDownloadAPK(final Activity activity, final UpgradeInfo upgradeInfo, final DownloadStatusListener listener) {
        // Runs on the activity's UI thread because downloadNewVersion creates dialogs and toasts.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ApkUpgrader apkUpgrader = new ApkUpgrader();
                apkUpgrader.setUpgradeListener(new UpgradeListener() {
                    @Override
                    public void onCheckFinish(boolean hasNewVersion, UpgradeInfo upgradeInfo) {
                    }
                    @Override
                    public void onUpgradeFinish(String result) {
                        LogUtil.i(TAG, "upgrade finish. msg is " + result);
                        if (listener != null) listener.onDownloadStop(result);
                    }
                });

                apkUpgrader.downloadNewVersion(activity, upgradeInfo);
            }
        });
    }

}
