/*
 * Checks a server for a newer app version, asks the user, and then either downloads and installs
 * the APK or opens the given link in a store. checkForNewVersion fetches JSON, parseCheckResult
 * compares versions and reports through UpgradeListener.onCheckFinish, and the caller then calls
 * showUpgradeDialog, whose confirm button leads through a permission check to startDownload and
 * downloadNewVersion. downloadNewVersion asks DownloadManager for the file's state and then starts
 * or resumes it behind a progress dialog, installs it at once, or shows a toast. The progress
 * dialog's callbacks lead either to the install dialog or to the retry dialog, which loops back
 * into downloadNewVersion. setUpgradeListener must be called first, because the listener is used
 * without a null check.
 */
package com.snail.mobilesdk.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.AndroidVersion;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.LogPoster;
import com.snail.mobilesdk.core.util.PermissionListener;
import com.snail.mobilesdk.core.util.ShareUtil;
import com.snail.mobilesdk.upgrade.downloadManager.DownloadManager;
import com.snail.mobilesdk.upgrade.downloadManager.Helpers;
import com.snail.mobilesdk.upgrade.downloadManager.RealSystemFacade;
import com.snail.mobilesdk.upgrade.downloadManager.SystemFacade;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkUpgrader {
    /**
     * Log tag, also used by the inner receiver.
     */
    public static final String TAG = "ApkUpgrader";

    /**
     * Receives check results and end messages; notifyUpgradeFinish and parseCheckResult call it
     * without a null check.
     */
    private UpgradeListener mUpgradeListener;
    private int download_status = 0;
    /**
     * Set by retryDownload; downloadNewVersion and the retry dialog's ignore button unregister it
     * and reset it to null.
     */
    private RetryDownloadReceiver mRetryDownloadReceiver = null;

    /**
     * 创建下载进度对话框
     * @param activity
     * @param upgradeInfo 下载更新信息
     */
    private void createDownloadProgressDialog(final Activity activity, final UpgradeInfo upgradeInfo) {
        // Forced upgrades make the dialog non-cancelable; optional ones let the back key cancel
        // it, which goes through the dismiss listener below.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(CommonUtil.getString("upgrade", "downloading"));
        progressDialog.setMessage(CommonUtil.getString("upgrade", "current_progress"));
        progressDialog.setCanceledOnTouchOutside(false);
        if (!upgradeInfo.isForce()) progressDialog.setCancelable(true);
        else progressDialog.setCancelable(false);

        // This is a static field on DownloadManager, so assigning it replaces any earlier listener
        // and ties download progress to this dialog.
        DownloadManager.mHttpDownloadListener = new HttpDownloadListener() {
            @Override
            public void onProgress(int progress, int max) {
                // The max argument is not applied, so the bar keeps whatever maximum the dialog
                // already has.
                progressDialog.setProgress(progress);
            }
            @Override
            public void onCompleted(String result, long downloadId) {
                // Clearing the dismiss listener first keeps this programmatic dismiss from being
                // treated as a user interruption, which would pause the download and report
                // "interrupted".
                progressDialog.setOnDismissListener(null);
                progressDialog.dismiss();
                installNewVersion(activity, result);
            }
            @Override
            public void onFailure(String result, Throwable throwable) {
                // Same reason as on completion: without clearing it, a failed download would also
                // be paused and reported as interrupted before the retry dialog opens.
                progressDialog.setOnDismissListener(null);
                progressDialog.dismiss();
                retryDownload(activity, upgradeInfo);
                LogUtil.e(TAG, throwable.getMessage(), throwable);
            }
        };

        progressDialog.show();
        // The only dismiss that still reaches this listener is a user cancel, because both
        // download callbacks clear it before dismissing.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {

                DownloadManager downloadManager = DownloadManager.getInstance();
                long currentDownloadId = downloadManager.getCurrentDownloadId();

                // Only a known, unfinished download is paused; an id of -1 or a download that
                // already completed leaves everything as it is and notifies nobody.
                if (currentDownloadId != -1 && !downloadManager.isDownloadCompleted(currentDownloadId)) {
                        // 暂停下载,清除掉保存的download_id,然后通知监听者
                        ShareUtil.clear("download_id");
                        downloadManager.pauseDownload(currentDownloadId);
                        notifyUpgradeFinish("interrupted");
                }
            }

        });

    }

    /**
     * 判断是否有新版本
     * @param localAppVersion 本地(当前)app版本
     * @param newAppVersion 服务器上的新app版本
     * @return 如果服务器上的新版本大于本地版本，返回true，否则返回false
     */
    private boolean hasNewVersion(String localAppVersion, String newAppVersion) {
        // Compares dotted versions one part at a time as integers, treating missing parts as 0;
        // for example "1.2" against "1.10" compares 2 with 10 and returns true, while "1.0"
        // against "1" is equal and returns false.
        try {
            String[] localVersionNumbers = localAppVersion.split("\\.");
            String[] newVersionNumbers = newAppVersion.split("\\.");
            for (int i = 0; i < Math.max(localVersionNumbers.length, newVersionNumbers.length); i++) {
                int localNumber = i < localVersionNumbers.length ? Integer.valueOf(localVersionNumbers[i]) : 0;
                int newNumber = i < newVersionNumbers.length ? Integer.valueOf(newVersionNumbers[i]) : 0;
                if (localNumber < newNumber)
                    return true;
                else if (localNumber > newNumber)
                    return false;
            }
        } catch (Exception e) {
            // A part that is not an integer, or a null version, lands here, and the method then
            // reports no new version.
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return false;
    }

    /**
     * 安装新版本
     * @param activity
     * @param apkPath 下载完成的APK文件路径
     */
    private void installNewVersion(final Activity activity, final String apkPath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(CommonUtil.getString("upgrade", "completed"));
        builder.setMessage(CommonUtil.getString("upgrade", "completed_message"));
        builder.setCancelable(false);
        // The null listener is replaced in onShow, so pressing install does not close the dialog
        // and it stays up after the installer is launched.
        builder.setPositiveButton(CommonUtil.getString("upgrade", "install"), null);
        AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                AlertDialog alertDialog = (AlertDialog)dialog;
                Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the download notifications before handing the file to the
                        // installer.
                        RealSystemFacade.getInstance().cancelAllNotifications();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        File file = new File(apkPath);
                        Uri uri;
                        if (!AndroidVersion.hasNougat()) {
                            uri = Uri.fromFile(file);
                        } else {
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            uri = FileProvider.getUriForFile(MobileSDK.getContext(), CommonUtil.getAppPackage() + ".upgrade.fileprovider", file);
                        }
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        // Also needed because the installer runs outside this app's task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                });
            }
        });
        alertDialog.show();
    }

    /**
     * 更新完成通知
     * @param result 更新结果提示信息
     */
    private void notifyUpgradeFinish(String result) {
        // The result is a resource key in the "upgrade" group, such as "ignore", "interrupted" or
        // "network_error", and the listener receives its translated text.
        String notifyMsg = CommonUtil.getString("upgrade", result);
        mUpgradeListener.onUpgradeFinish(notifyMsg);
    }

    /**
     * 解析检测新版本结果
     * @param result 服务器返回的JSON格式的检测新版本结果
     */
    private void parseCheckResult(String result) {
        try {
            LogUtil.i(TAG, "parse check new version: " + result);
            // Missing required keys or wrong value types throw a JSONException, which is reported
            // as "unknown_error".
            JSONObject object = new JSONObject(result);

            String appVersion = object.getString("appversion");// 最新的App版本
            boolean isForce = object.getBoolean("isforce");// 是否强制更新
            String appPath = object.getString("apppath");// APK下载地址
            String appInfo = object.getString("appvinfo");// APK改动信息

            // "updatetype" is optional, so older responses fall back to an in-app download.
            int updateType = 1;// 升级方式，0:跳转Market更新，1:直接下载安装升级
            if (object.has("updatetype")) {
                updateType = object.getInt("updatetype");
            }

            // compare the app version of both sides.
            String currentAppVersion = CommonUtil.getAppVersion();
            // Without a local version nothing can be compared, so the check ends here with an
            // error message.
            if (currentAppVersion == null) {
                notifyUpgradeFinish("get_app_version_failed");
                return;
            }

            UpgradeInfo upgradeInfo = new UpgradeInfo();
            upgradeInfo.setAppPath(appPath);
            upgradeInfo.setAppVersion(appVersion);
            // When there is no newer version, only path, version and message are filled in; path
            // and version are enough for VersionUtil.clearCacheFiles to find the cached APK.
            if (!hasNewVersion(currentAppVersion, appVersion)) { // 无新版本
                upgradeInfo.setMessage(CommonUtil.getString("upgrade", "is_already_latest"));
                mUpgradeListener.onCheckFinish(false, upgradeInfo); // tell the listener no new version found.
            } else { // 有新版本,回调
                upgradeInfo.setAppInfo(appInfo);
                upgradeInfo.setIsForce(isForce);
                upgradeInfo.setUpdateType(updateType);

                mUpgradeListener.onCheckFinish(true, upgradeInfo); // tell the listener has new version.
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage(), e);
            notifyUpgradeFinish("unknown_error");
        }
    }

    /**
     * 更新出错, 提示用户是否还要继续尝试下载.
     * @param activity
     * @param upgradeInfo 下载更新信息
     */
    private void retryDownload(final Activity activity, final UpgradeInfo upgradeInfo) {
        // The dialog cannot be cancelled, so the user must choose a button or the retry broadcast
        // must close it.
        final SystemFacade mSystemFacade = RealSystemFacade.getInstance();
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(CommonUtil.getString("upgrade", "warning"));
        builder.setMessage(CommonUtil.getString("upgrade", "download_error_msg"));
        builder.setCancelable(false);
        builder.setPositiveButton(CommonUtil.getString("upgrade", "try_again"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                downloadNewVersion(activity, upgradeInfo);
            }
        });

        // Forced upgrades get no ignore button, so the only way out of the dialog is to retry.
        if (!upgradeInfo.isForce()) {
            builder.setNegativeButton(CommonUtil.getString("upgrade", "ignore"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes the notification of the failed download before giving up.
                            long downloadId = DownloadManager.getInstance().getCurrentDownloadId();
                            mSystemFacade.cancelNotification(downloadId);

                            if (mRetryDownloadReceiver != null) {
                                MobileSDK.getContext().unregisterReceiver(mRetryDownloadReceiver);
                                mRetryDownloadReceiver = null;
                            }

                            dialog.dismiss();
                            notifyUpgradeFinish("ignore");
                        }
                    });
        }
        // A broadcast with this action does the same as "try again": the receiver closes the shown
        // dialog and restarts the download.
        IntentFilter downLoadRetryFilter = new IntentFilter("com.snail.mobilesdk.DOWNLOAD_RETRY");
        // builder.show() returns the dialog now on screen, which the receiver keeps so it can
        // dismiss it.
        mRetryDownloadReceiver = new RetryDownloadReceiver(builder.show(), activity, upgradeInfo);
        MobileSDK.getContext().registerReceiver(mRetryDownloadReceiver, downLoadRetryFilter);
    }

    /**
     * 开启APK更新
     * @param dialog
     * @param upgradeInfo 下载更新信息
     * @param activity
     */
    private void startDownload(DialogInterface dialog, final UpgradeInfo upgradeInfo,
                               final Activity activity) {
        // update type can get from server, when update type is 0, forward to google play
        // to updating user's app directly；
        // otherwise, download APK from new address.
        if (upgradeInfo.getUpdateType() != 0) {
            // Any type other than 0 downloads in the app; the new-version dialog is dismissed only
            // after the download has been started.
            downloadNewVersion(activity, upgradeInfo);
            dialog.dismiss();
        } else {
            // Type 0 opens the app path as a store link, and a forced upgrade also finishes the
            // activity so the old version cannot keep running.
            forwardToGooglePlay(activity, upgradeInfo.getAppPath());
            if (upgradeInfo.isForce()) activity.finish();
        }
    }

    /**
     * 检测新版本
     * @param url 检测新版本的服务器地址
     */
    public void checkForNewVersion(String url) {
        // An empty or null address is reported right away and no request is made.
        if (TextUtils.isEmpty(url)) {
            notifyUpgradeFinish("address_is_empty");
        } else {
            HttpUtil.get(url, new HttpUtil.HttpCallbackListener() {

                @Override
                public void onSuccess(String result) {
                    // The raw response is sent to the log poster before parsing, whether or not it
                    // is valid JSON.
                    LogPoster.getInstance().postLog(result);
                    parseCheckResult(result);
                }

                @Override
                public void onFailure(String entity, Throwable error) {
                    error.printStackTrace();
                    // Any request failure is reported as "network_error" and no parsing happens.
                    notifyUpgradeFinish("network_error");
                }
            });
        }
    }

    /**
     * 下载新版本
     * @param activity
     * @param upgradeInfo 下载更新信息
     */
    public void downloadNewVersion(Activity activity, UpgradeInfo upgradeInfo) {
        // Drops any pending retry receiver so that a later retry broadcast cannot start a second
        // download of the same file.
        if (mRetryDownloadReceiver != null) {
            MobileSDK.getContext().unregisterReceiver(mRetryDownloadReceiver);
            mRetryDownloadReceiver = null;
        }

        // Without mounted external storage, only a toast is shown and the listener is not
        // notified.
        if (!CommonUtil.isMountedSDCard()) {
            Toast.makeText(MobileSDK.getContext(),CommonUtil.getString(
                "upgrade", "sdcard_not_found"), Toast.LENGTH_SHORT).show();
            return;
        }

        // The file name depends on both the path and the version, so a new version never reuses
        // another version's file; values not handled below do nothing.
        String downloadFileName = Helpers.getDownloadFileName(upgradeInfo.getAppPath(), upgradeInfo.getAppVersion());
        DownloadManager downloadManager = DownloadManager.getInstance();
        int result = downloadManager.checkDownloadStatus(downloadFileName);
        switch (result) {
            case 1235: // 新的下载
                downloadManager.clearUnCompletedDownloads(); // 清除其它没完成的下载
                downloadManager.startDownload(upgradeInfo.getAppPath(), upgradeInfo.getAppVersion());
                createDownloadProgressDialog(activity, upgradeInfo);
                break;
            case 1236: // 未完成的下载
                downloadManager.resumeDownload(downloadManager.getCurrentDownloadId());
                createDownloadProgressDialog(activity, upgradeInfo);
                break;
            case 1238: // 已下载完成
                // Builds the same path that VersionUtil.clearCacheFiles deletes.
                installNewVersion(activity, Helpers.getDownloadDir() + "/" + downloadFileName);
                break;
            case 1239: // 出错
                Toast.makeText(MobileSDK.getContext(), CommonUtil.getString(
                        "upgrade", "unknown_error"), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * updateType == 0 时
     * - 转回应用商店（GooglePlay）
     * @param activity
     * @param url 转发应用商店的地址
     */
    public void forwardToGooglePlay(Activity activity, String url) {
        // Any app that handles the Uri may open it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

    /**
     * 设置版本更新监听器
     * @param upgradeListener
     */
    public void setUpgradeListener(UpgradeListener upgradeListener) {
        mUpgradeListener = upgradeListener;
    }

    /**
     * 弹出检测到新版本对话框
     * @param activity 弹出该dialog的activity
     */
    public void showUpgradeDialog(final Activity activity, final UpgradeInfo upgradeInfo) {
        // Storage write permission is checked when the button is pressed, not when the dialog
        // opens.
        final String USING_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

        StringBuilder updateMsgBuilder = new StringBuilder();
        updateMsgBuilder.append(CommonUtil.getString("upgrade", "find_new"));
        // For example, this gives "<find_new> 2.1 ,<is_update>" followed by a newline and the
        // change notes.
        updateMsgBuilder.append(" ").append(upgradeInfo.getAppVersion()).append(" ,");

        if (!upgradeInfo.isForce()) {
            updateMsgBuilder.append(CommonUtil.getString("upgrade", "is_update"));
        } else {
            updateMsgBuilder.append(CommonUtil.getString("upgrade", "please_update"));
        }
        updateMsgBuilder.append("\n").append(upgradeInfo.getAppInfo());

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(CommonUtil.getString("upgrade", "update_title"));
        builder.setMessage(updateMsgBuilder.toString());
        builder.setCancelable(false);
        builder.setPositiveButton(CommonUtil.getString("upgrade", "confirm"),
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    // If the permission is missing, the download starts only from onGranted; a
                    // denial just shows a toast.
                    if (!CommonUtil.checkPermissionGranted(USING_EXTERNAL_STORAGE)) {
                        CommonUtil.requestPermission(activity, USING_EXTERNAL_STORAGE, new PermissionListener() {
                            @Override
                            public void onGranted(String permission) {
                                startDownload(dialog, upgradeInfo, activity);
                            }
                            @Override
                            public void onDenied(String permission) {
                                Toast.makeText(MobileSDK.getContext(),CommonUtil.getString(
                                        "upgrade", "permission_denied"), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        startDownload(dialog, upgradeInfo, activity);
                    }
                }
            }
        );
        // Forced upgrades only offer confirm, and with setCancelable(false) the dialog can't be
        // closed any other way.
        if (!upgradeInfo.isForce()) {
            builder.setNegativeButton(CommonUtil.getString("upgrade", "ignore"),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        notifyUpgradeFinish("ignore");
                    }
                }
            );
        }

        builder.show();
    }

    /**
     * DownloadManager calls this through its static mHttpDownloadListener; the result passed to
     * onCompleted is the APK path that goes to installNewVersion.
     */
    public interface HttpDownloadListener {
        void onProgress(int progress, int max);
        void onCompleted(String result, long downloadId);
        void onFailure(String result, Throwable throwable);
    }

    /**
     * An inner class, so onReceive can call the outer downloadNewVersion, which unregisters this
     * receiver before downloading.
     */
    public class RetryDownloadReceiver extends BroadcastReceiver {
        private Activity mActivity;
        private AlertDialog mAlertDialog;
        private UpgradeInfo mUpgradeInfo;

        public RetryDownloadReceiver(AlertDialog alertDialog, Activity activity, UpgradeInfo upgradeInfo) {
            mActivity = activity;
            mAlertDialog = alertDialog;
            mUpgradeInfo = upgradeInfo;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(TAG, "RetryDownloadReceiver in ApkUpgrader onReceive");
            // Closes the retry dialog it was created with, so a retry from the broadcast does not
            // leave it on screen.
            mAlertDialog.dismiss();
            downloadNewVersion(mActivity, mUpgradeInfo);// 重试下载新版本
        }
    }

}
