/*
 * Check-and-upgrade entry point that drives the whole flow with dialogs. doCheck builds an
 * ApkUpgrader whose listener, on no new version, clears the cached APK and passes the "already
 * latest" message on. On a new version it switches to the UI thread and either shows the upgrade
 * dialog or, if DownloadService is already downloading, calls downloadNewVersion directly. End
 * messages go to the same onCheckFinished callback, so one callback receives both kinds of result.
 * clearCacheFiles deletes the APK file on a background thread and then removes its download
 * records.
 */
package com.snail.mobilesdk.upgrade;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Environment;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.upgrade.downloadManager.DownloadService;
import com.snail.mobilesdk.upgrade.downloadManager.Downloads;
import com.snail.mobilesdk.upgrade.downloadManager.Helpers;

import java.io.File;

/**
 * <p>版本升级检测,提供app新版本服务器地址给Api提供者检测和更新APP</p>
 */
public  class VersionUtil{
    public static final String TAG = "VersionUtil";
    public static final String FOLDER = Environment.DIRECTORY_DOWNLOADS;

    /**
     * 检测新版本
     * @param activity
     * @param url 从json获取app信息的网络地址
     */
    public static void checkNewVersion(Activity activity,String url){
        // A null listener means the caller gets no callbacks, though the dialogs still appear.
        doCheck(activity, url, null);
    }

    /**
     * 检测新版本
     * @param activity
     * @param url 从json获取app信息的网络地址
     * @param listener 检测完成的监听回调
     */
    public static void checkNewVersion(Activity activity,String url,CheckUpdateListener listener){
        doCheck(activity, url, listener);
    }

    /**
     * 删除之前下载缓存的APK文件及其下载记录.
     */
    static void clearCacheFiles(final UpgradeInfo upgradeInfo) {
        // Without mounted external storage, nothing is deleted.
        if (!CommonUtil.isMountedSDCard()) return;

        final Thread clearFileThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // 执行耗时的任务
                try {
                    String destinationDir = Helpers.getDownloadDir();
                    final String fileName = Helpers.getDownloadFileName(upgradeInfo.getAppPath(), upgradeInfo.getAppVersion());
                    // The same path that ApkUpgrader.downloadNewVersion installs from when the
                    // download is already complete.
                    File mFile = new File(destinationDir + "/" + fileName);

                    if (!mFile.exists()) {
                        LogUtil.d(TAG, mFile + " not exists.");
                        return;
                    }
                    boolean resultOfDelete = mFile.delete();
                    LogUtil.d(TAG, "method clearCacheFiles delete file result is:" + resultOfDelete);
                    // Download records are removed only if the file was actually deleted, so a
                    // failed delete leaves both file and records in place.
                    if (resultOfDelete) {
                        ContentResolver contentResolver = MobileSDK.getContext().getContentResolver();
                        // Selects rows whose "_data" column holds the full file path, using
                        // Helpers for the where clause and its arguments.
                        int deleteRows = contentResolver.delete(Downloads.ALL_DOWNLOADS_CONTENT_URI,
                                Helpers.getWhereClauseForData("_data"),
                                Helpers.getWhereArgsForData(destinationDir + "/" + fileName));
                        LogUtil.d(TAG, "method clearCacheFiles delete database data rows is:" + deleteRows);
                    }
                } catch (Exception e) {
                    // Errors are only logged; the caller started this thread and gets no result
                    // back.
                    LogUtil.e(TAG, "method clearCacheFiles occurred an exception, and message is:" + e.getMessage(), e);
                }
            }
        });
        clearFileThread.start();
    }

    private static void doCheck(final Activity activity, String url, final CheckUpdateListener listener) {
        final ApkUpgrader apkUpgrader = new ApkUpgrader();// 请求服务器获取升级信息
        apkUpgrader.setUpgradeListener(new UpgradeListener() {

            @Override
            public void onCheckFinish(boolean hasNewVersion, final UpgradeInfo upgradeInfo) {
                if (!hasNewVersion) {
                    LogUtil.i(TAG, "check finished. is latest version already");
                    VersionUtil.clearCacheFiles(upgradeInfo); // 无新版本时删除之前下载缓存的文件.
                    String notifyMsg = upgradeInfo.getMessage();
                    if (listener != null) listener.onCheckFinished(notifyMsg);
                } else {
                    LogUtil.i(TAG, "check finished. has new version");
                    // The callback's thread is not fixed here, so the dialog work is posted to the
                    // activity's UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // check is downloading APK. avoid installing itself,
                            // while is downloading.
                            if (!DownloadService.isDownloading) apkUpgrader.showUpgradeDialog(activity, upgradeInfo);
                            else apkUpgrader.downloadNewVersion(activity, upgradeInfo);
                        }
                    });
                }
            }

            @Override
            public void onUpgradeFinish(String result) {
                LogUtil.i(TAG, "upgrade finish. msg is " + result);
                // Errors and the ignore or interrupt messages reach the same callback as the
                // "already latest" message.
                if (listener != null) listener.onCheckFinished(result);
            }
        });
        apkUpgrader.checkForNewVersion(url);
    }

}
