/*
 * Turns the current set of download records into system notifications on each refresh pass.
 * updateNotification first groups running, visible downloads by package and posts one notification
 * per group, choosing a cancel, retry or progress form from the group's control code. It then
 * posts a completed or failed notification for each finished download whose visibility is 1. The
 * package map is rebuilt from scratch on every pass, while the two progress builders live across
 * passes so repeated updates edit one notification. All posting and cancelling goes through the
 * SystemFacade, and on Android O and later the builders rely on the "download" channel made in the
 * constructor.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.AndroidVersion;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.ShareUtil;

import java.util.Collection;
import java.util.HashMap;

/**
 * This class handles the updating of the Notification Manager for ongoing,
 * completed and failed downloads.
 */
class DownloadNotification {
    private static final String TAG = "DownloadNotification";
    private SystemFacade mSystemFacade;

    /**
     * Keyed by package name and cleared at the start of every active pass, so it only ever holds
     * packages that had an active download in the latest collection.
     */
    HashMap<String, NotificationItem> mNotifications;

    /**
     * Query form of the running test: status 100 through 199 with visibility null, 0 or 1.
     */
    final static String WHERE_RUNNING =
            "(status >= '100') AND (status <= '199') AND (visibility IS NULL OR visibility == '0' OR visibility == '1')";

    /**
     * Query form of the finished test: status 200 or higher, shown only while visibility is
     * exactly 1, as isCompleteAndVisible checks.
     */
    final static String WHERE_COMPLETED =
            "status >= '200' AND visibility == '1'";

    /**
     * Sums every active download of one package into the totals and titles of a single
     * notification.
     */
    static class NotificationItem {
        String mDescription; // Description shown when a single download is pending
        int mId;  // The first db _id for the download of the package
        // Number of bytes downloaded among all the in-progress downloads of this package.
        long mTotalCurrent = 0L;
        // Total size in bytes of this package's in-progress downloads. If the total size
        // of some download is unknown, this value is -1.
        long mTotalTotal = 0L;
        /**
         * Counts every added download, including those beyond the two stored titles, so the title
         * can report how many more there are.
         */
        int mTitleCount = 0;
        // download extra fields
        String mPackageName;
        int mControl = 0;       // 0:downloading  1: cancel  2:error
        String mVersion = "";
        String mUri = "";
        String[] mTitles = new String[2];  // download titles. we keep the first 2 of them

        /**
         * Adds one download's bytes to the group; once any member has a size of zero or less, the
         * total sticks at -1 for the rest of the pass. Example: adding (500, 1000) then (200, 0)
         * gives current 700 and total -1, and a later (300, 2000) still leaves -1 while current
         * becomes 1000.
         */
        void addItem(String title, long currentBytes, long totalBytes) {
            mTotalCurrent += currentBytes;
            if (totalBytes <= 0 || mTotalTotal == -1) {
                mTotalTotal = -1;
            } else {
                mTotalTotal += totalBytes;
            }
            // Only the first two titles fit in the array; later downloads just raise the count.
            if (mTitleCount < 2) {
                mTitles[mTitleCount] = title;
            }
            mTitleCount++;
        }
    }

    /**
     * Kept between passes and reused, one for each API path, so every progress refresh rebuilds
     * the same ongoing notification instead of starting a fresh builder.
     */
    Notification.Builder oreoDownloadingBuilder;
    NotificationCompat.Builder downloadingBuilder;
    Context mContext;

    /**
     * Android O and later need the low-importance "download" channel to exist before any builder
     * in this class posts to it, so it is created here, ahead of every update pass.
     */
    DownloadNotification(Context ctx, SystemFacade systemFacade) {
        mContext = ctx;
        mSystemFacade = systemFacade;
        mNotifications = new HashMap<String, NotificationItem>();
        // Android O requires a notification channel
        if (AndroidVersion.hasOreo()) {
            NotificationChannel downloadChannel = new NotificationChannel("download", "下载进度通知", NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(downloadChannel);
        }
    }

    /**
     * Update the notification ui.
     */
    public void updateNotification(Collection<DownloadInfo> downloads) {
        // Active groups are handled before finished downloads; the two passes test disjoint status
        // ranges (below 200, and 200 or above), so one download is handled by at most one of them.
        updateActiveNotification(downloads);
        updateCompletedNotification(downloads);
    }

    /**
     * Updates the contents of the downloading notification.
     *
     * @param downloads the downloads to consider when updating the notification.
     */
    private void updateActiveNotification(Collection<DownloadInfo> downloads) {
        LogUtil.d(TAG, "updateActiveNotification called");
        mNotifications.clear();
        for (DownloadInfo download : downloads) {
            if (isActiveAndVisible(download)) {
                //store every notification items
                String packageName = download.mPackage;
                long total = download.mTotalBytes;
                long progress = download.mCurrentBytes;
                long id = download.mId;
                String titlePackage = download.mTitle;
                // A download without a title is shown under the application name.
                if (titlePackage == null || titlePackage.length() == 0) {
                    titlePackage = CommonUtil.getAppName();
                }
                // The first download seen for a package fixes the group's id, description, control
                // code, uri and version; later downloads of the same package only add bytes and a
                // title.
                if (!mNotifications.containsKey(packageName)) {
                    NotificationItem item = new NotificationItem();
                    // The database id is narrowed to int because it doubles as the notification
                    // id.
                    item.mId = (int) id;
                    item.mPackageName = packageName;
                    item.mDescription = download.mDescription;
                    item.mControl = download.mControl;
                    item.mUri = download.mUri;
                    item.mVersion = download.mVersion;
                    item.addItem(titlePackage, progress, total);
                    mNotifications.put(packageName, item);
                } else {
                    NotificationItem item = mNotifications.get(packageName);
                    item.addItem(titlePackage, progress, total);
                }
            }
        }
        //post a notification for each package according to its control state
        for (NotificationItem item : mNotifications.values()) {
            Log.d(TAG, "current mControl is:" + item.mControl);
            // Control codes follow the item's field comment: 1 means cancelled, 2 means error,
            // anything else means still downloading.
            switch (item.mControl) {
                case 1:
                    // Removes the group's notification and sets visibility 2 on the group's first
                    // download row, which makes isActiveAndVisible skip that row on later passes.
                    mSystemFacade.cancelNotification(item.mId);
                    //hide the download item when the download is canceled
                    ContentValues updateVisibility = new ContentValues();
                    updateVisibility.put("visibility", 2);
                    DownloadDatabase.getInstance().update(item.mId, updateVisibility, null, null);
                    break;
                case 2:
                    //Notify the user that the download failed
                    Log.d(TAG, "updateActiveNotification error called");
                    // Retry broadcast limited to this application's package, carrying the uri and
                    // version the retry needs.
                    Intent intent = new Intent("com.snail.mobilesdk.DOWNLOAD_RETRY");
                    intent.setPackage(mContext.getPackageName());
                    intent.putExtra("uri", item.mUri);
                    intent.putExtra("version", item.mVersion);

                    Notification n;
                    // Both branches build the same content; before O the compat builder is used
                    // without a channel, from O on the platform builder posts to the "download"
                    // channel.
                    if (!AndroidVersion.hasOreo()) {
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
                        builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), CommonUtil.getResId("notification_large", "drawable")));
                        builder.setSmallIcon(CommonUtil.getResId("notification", "drawable"));
                        builder.setContentText(CommonUtil.getString("upgrade", "download_error_msg"));
                        builder.setWhen(mSystemFacade.currentTimeMillis());
                        // Request code 0 with FLAG_UPDATE_CURRENT means every error notification
                        // shares one PendingIntent, whose uri and version extras become those of
                        // the most recently posted one.
                        builder.setContentTitle(CommonUtil.getAppName())
                                .setContentIntent(PendingIntent.getBroadcast(MobileSDK.getContext(), 0, intent, retryPendingIntentFlags()));
                        n = builder.build();
                    } else {
                        Notification.Builder builder = new Notification.Builder(mContext, "download");
                        builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), CommonUtil.getResId("notification_large", "drawable")));
                        builder.setSmallIcon(CommonUtil.getResId("notification", "drawable"));
                        builder.setContentText(CommonUtil.getString("upgrade", "download_error_msg"));
                        builder.setWhen(mSystemFacade.currentTimeMillis());
                        builder.setContentTitle(CommonUtil.getAppName())
                                .setContentIntent(PendingIntent.getBroadcast(MobileSDK.getContext(), 0, intent, retryPendingIntentFlags()));
                        n = builder.build();
                    }
                    // Posted under the group's id, so it replaces that group's progress
                    // notification.
                    mSystemFacade.postNotification(item.mId, n);
                    break;
                default:
                    Log.d(TAG, "updateActiveNotification run called");
                    Intent current = getUpgradingIntent();
                    Notification notification;
                    if (!AndroidVersion.hasOreo()) {
                        // Built lazily on the first progress pass and reused on every later one.
                        if (downloadingBuilder == null) {
                            downloadingBuilder = new NotificationCompat.Builder(mContext);
                        }

                        downloadingBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), CommonUtil.getResId("notification_large", "drawable")));
                        downloadingBuilder.setSmallIcon(CommonUtil.getResId("notification", "drawable"));

                        // One downloading item, show its title and description
                        StringBuilder title = new StringBuilder(item.mTitles[0]);
                        if (item.mTitleCount <= 1) {
                            downloadingBuilder.setContentText(item.mDescription);
                        } else {
                            // More than one downloading item, show the first two titles
                            title.append(", ");
                            title.append(item.mTitles[1]);
                            //Show the number of the downloading items
                            downloadingBuilder.setNumber(item.mTitleCount);
                            // With five downloads titled A to E, the title becomes "A, B" followed
                            // by the localized prefix, the number 3 and the localized suffix.
                            if (item.mTitleCount > 2) {
                                final String Zh_CN_PREFIX = "还有 ";
                                final String EN_PREFIX = "There is ";
                                final String Zh_CN_SURFIX = " 项";
                                final String EN_SURFIX = " project";
                                String prefix = CommonUtil.getDefaulLanguage(Zh_CN_PREFIX, EN_PREFIX);
                                String surfix = CommonUtil.getDefaulLanguage(Zh_CN_SURFIX, EN_SURFIX);
                                title.append(prefix + (item.mTitleCount - 2) + surfix);
                            }
                        }
                        downloadingBuilder.setContentTitle(title);

                        // Show the percentage and the progress bar
                        downloadingBuilder.setProgress(item.mTotalTotal <= 0 ? 0 : (int) item.mTotalTotal, (int) item.mTotalCurrent, item.mTotalTotal <= 0);
                        // Besides building the text, getDownloadingText reports the percentage to
                        // the listener, so the listener hears once per group per pass; 250 of 1000
                        // gives "25%".
                        downloadingBuilder.setContentText(getDownloadingText((int) item.mTotalTotal, (int) item.mTotalCurrent));
                        //Can't omit or else the users can cancel
                        downloadingBuilder.setOngoing(true);
                        //Launch the app when the user clicks the notification
                        downloadingBuilder.setContentIntent(PendingIntent.getActivity(mContext, 0, current, 0));
                        notification = downloadingBuilder.build();
                    } else {
                        if (oreoDownloadingBuilder == null) {
                            oreoDownloadingBuilder = new Notification.Builder(mContext, "download");
                        }
                        oreoDownloadingBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), CommonUtil.getResId("notification_large", "drawable")));
                        oreoDownloadingBuilder.setSmallIcon(CommonUtil.getResId("notification", "drawable"));
                        // One downloading item, show its title and description
                        StringBuilder title = new StringBuilder(item.mTitles[0]);
                        if (item.mTitleCount <= 1) {
                            oreoDownloadingBuilder.setContentText(item.mDescription);
                        } else {
                            // More than one downloading item, show the first two titles
                            title.append(", ");
                            title.append(item.mTitles[1]);
                            //Show the number of the downloading items
                            oreoDownloadingBuilder.setNumber(item.mTitleCount);
                            if (item.mTitleCount > 2) {
                                final String Zh_CN_PREFIX = "还有 ";
                                final String EN_PREFIX = "There is ";
                                final String Zh_CN_SURFIX = " 项";
                                final String EN_SURFIX = " project";
                                String prefix = CommonUtil.getDefaulLanguage(Zh_CN_PREFIX, EN_PREFIX);
                                String surfix = CommonUtil.getDefaulLanguage(Zh_CN_SURFIX, EN_SURFIX);
                                title.append(prefix + (item.mTitleCount - 2) + surfix);
                            }
                        }
                        oreoDownloadingBuilder.setContentTitle(title);

                        // Show the percentage and the progress bar
                        oreoDownloadingBuilder.setProgress(item.mTotalTotal <= 0 ? 0 : (int) item.mTotalTotal, (int) item.mTotalCurrent, item.mTotalTotal <= 0);
                        oreoDownloadingBuilder.setContentText(getDownloadingText((int) item.mTotalTotal,
                                (int) item.mTotalCurrent));
                        //Can't omit or else the users can cancel
                        oreoDownloadingBuilder.setOngoing(true);
                        //Launch the app when the user clicks the notification
                        oreoDownloadingBuilder.setContentIntent(PendingIntent.getActivity(mContext, 0, current, 0));

                        notification = oreoDownloadingBuilder.build();
                    }
                    // Reusing the group's id on every pass updates the notification in place
                    // rather than stacking new ones.
                    mSystemFacade.postNotification(item.mId, notification);
                    break;
            }
        }
    }

    /**
     * Build and post the notification for a completed or failed download.
     *
     * @param download the download that this notification is associated with
     */
    private void createNotification(DownloadInfo download) {
        Log.d(TAG, "createNotification method called");
        long id = download.mId;
        String title = download.mTitle;
        // An empty title falls back to the localized "Unnamed" text.
        if (title == null || title.length() == 0) {
            final String Zh_CN = "未命名";
            final String EN = "Unnamed";
            title = CommonUtil.getDefaulLanguage(Zh_CN, EN);
        }
        String caption;
        Intent intent;
        // Any status that Downloads does not report as an error takes the completed path.
        if (!Downloads.isStatusError(download.mStatus)) {
            //Call the listener when the download is completed
            if (download.mFileName != null) {
                // The listener runs on MobileSDK.handler's thread and is checked for null only at
                // run time; downloads without a file name are not reported.
                MobileSDK.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (DownloadManager.mHttpDownloadListener != null) {
                            DownloadManager.mHttpDownloadListener.onCompleted(download.mFileName, download.mId);
                        }
                    }
                });
            }
            //clear the stored download id
            ShareUtil.clear("download_id");
            final String Zh_CN = "下载完成";
            final String EN = "Download Completed";
            caption = CommonUtil.getDefaulLanguage(Zh_CN, EN);
            // The open action makes DownloadReceiver launch the installer and then hide the
            // notification; the hide action below only hides it.
            intent = new Intent("com.snail.mobilesdk.DOWNLOAD_OPEN");
        } else {
            final String Zh_CN = "下载失败";
            final String EN = "Download Failed";
            caption = CommonUtil.getDefaulLanguage(Zh_CN, EN);
            intent = new Intent("com.snail.mobilesdk.DOWNLOAD_HIDE");
        }
        // The explicit class name sends the broadcast only to DownloadReceiver, which reads the id
        // back with getLongExtra.
        intent.setClassName(mContext.getPackageName(),
                DownloadReceiver.class.getName());
        intent.putExtra("id", id);
        Notification n;
        if (!AndroidVersion.hasOreo()) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
            builder.setSmallIcon(CommonUtil.getResId("notification", "drawable"));
            builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), CommonUtil.getResId("notification_large", "drawable")));

            builder.setWhen(download.mLastMod);
            builder.setContentTitle(title).setContentText(caption)
                    .setContentIntent(PendingIntent.getBroadcast(mContext, (int) id, intent, retryPendingIntentFlags()));
            n = builder.build();
        } else {
            Notification.Builder builder = new Notification.Builder(mContext, "download");
            builder.setSmallIcon(CommonUtil.getResId("notification", "drawable"));
            builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), CommonUtil.getResId("notification_large", "drawable")));

            // Timestamped with the row's last modification time instead of the current time.
            builder.setWhen(download.mLastMod);
            builder.setContentTitle(title).setContentText(caption)
                    .setContentIntent(PendingIntent.getBroadcast(mContext, (int) id, intent, retryPendingIntentFlags()));
            n = builder.build();
        }
        mSystemFacade.postNotification(download.mId, n);
    }

    /**
     * Returns the text to display in notification when the download is
     * pending. The text indicates the percentage of completion, or is empty
     * if the download size is unknown. Also reports the progress to the listener.
     *
     * @param totalBytes
     * @param currentBytes
     * @return the pending text
     */
    private String getDownloadingText(long totalBytes, long currentBytes) {
        if (totalBytes <= 0) {
            return "";
        }
        long progress = currentBytes * 100 / totalBytes;

        if (DownloadManager.mHttpDownloadListener != null) {
            DownloadManager.mHttpDownloadListener.onProgress((int) progress, 0);
        }

        StringBuilder sb = new StringBuilder();
        sb.append(progress);
        sb.append('%');
        return sb.toString();
    }

    /**
     * Updates the contents of the completed downloads Notification.
     *
     * @param downloads the downloads to consider when updating the notification.
     */
    private void updateCompletedNotification(Collection<DownloadInfo> downloads) {
        for (DownloadInfo download : downloads) {
            if (!isCompleteAndVisible(download)) {
                continue;
            } else {
                //show the notification for the finished download
                createNotification(download);
            }
        }
    }

    /**
     * FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, and from API
     * 23 FLAG_IMMUTABLE is added so the receiving side cannot fill in the intent.
     */
    private static int retryPendingIntentFlags() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    /**
     * Copies only the component of the package's launch intent into a MAIN/LAUNCHER intent, so a
     * tap brings the application forward; the package must declare a launcher activity, since that
     * component is read without a check.
     */
    private Intent getUpgradingIntent() {
        //just wake up the target app when click the notification
        Intent proxyIntent = new Intent();
        Intent launchIntent = MobileSDK.getContext().getPackageManager().getLaunchIntentForPackage(CommonUtil.getAppPackage());
        proxyIntent.setComponent(launchIntent.getComponent());
        proxyIntent.setAction(Intent.ACTION_MAIN);
        proxyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        return proxyIntent;
    }

    private boolean isCompleteAndVisible(DownloadInfo download) {
        return download.mStatus >= 200 && download.mVisibility == 1;
    }

    /**
     * Running means status 100 through 199; every visibility except 2 counts as shown.
     */
    private boolean isActiveAndVisible(DownloadInfo download) {
        return 100 <= download.mStatus && download.mStatus < 200 &&
                download.mVisibility != 2;
    }
}
