package com.snail.mobilesdk.upgrade.downloadManager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.ShareUtil;
import com.snail.mobilesdk.upgrade.ApkUpgrader;

import java.io.File;
import java.util.List;

/**
 * Starts, pauses and resumes APK downloads; DownloadService does the transfers.
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";
    private static final String KEY_DOWNLOAD_ID = "download_id";

    public static final int STATUS_NEW = 1235;
    public static final int STATUS_UNFINISHED = 1236;
    public static final int STATUS_COMPLETED = 1238;
    public static final int STATUS_ERROR = 1239;

    /**
     * Told the progress, the end and the failure of the current download.
     */
    public static ApkUpgrader.HttpDownloadListener mHttpDownloadListener;

    private static DownloadManager sInstance;

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    /**
     * @return the id of the download in progress, or -1 when there is none
     */
    public long getCurrentDownloadId() {
        return ShareUtil.read(KEY_DOWNLOAD_ID, -1L);
    }

    /**
     * @return true if the download has finished, with success or failure
     */
    public boolean isDownloadCompleted(long id) {
        List<DownloadInfo> infos = DownloadDatabase.getInstance().queryInfos(id, null, null);
        return !infos.isEmpty() && Downloads.isStatusCompleted(infos.get(0).mStatus);
    }

    /**
     * Stop the transfer; the bytes so far stay for resumeDownload.
     */
    public void pauseDownload(long id) {
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_PAUSED);
        DownloadDatabase.getInstance().update(id, values, Downloads.COLUMN_STATUS + " < ?",
                new String[]{String.valueOf(Downloads.STATUS_SUCCESS)});
    }

    /**
     * Go on with a paused or failed transfer from the bytes already downloaded.
     */
    public void resumeDownload(long id) {
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_RUN);
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
        values.put(Downloads.COLUMN_VISIBILITY, Downloads.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        if (DownloadDatabase.getInstance().update(id, values, Downloads.COLUMN_STATUS + " < ?",
                new String[]{String.valueOf(Downloads.STATUS_SUCCESS)}) > 0) {
            ShareUtil.save(KEY_DOWNLOAD_ID, id);
            startService();
        }
    }

    /**
     * @param fileName the file name given by Helpers.getDownloadFileName
     * @return 1235 when it has to be downloaded anew, 1236 when a download of it is unfinished
     * (its id becomes the current one), 1238 when the file is downloaded, 1239 on an error
     */
    public int checkDownloadStatus(String fileName) {
        try {
            String path = Helpers.getDownloadDir() + "/" + fileName;
            List<DownloadInfo> infos = DownloadDatabase.getInstance().queryInfos(-1,
                    Helpers.getWhereClauseForData(Downloads.COLUMN_DATA), Helpers.getWhereArgsForData(path));
            for (DownloadInfo info : infos) {
                if (Downloads.isStatusSuccess(info.mStatus)) {
                    if (new File(path).exists()) return STATUS_COMPLETED;
                } else if (!Downloads.isStatusError(info.mStatus)) {
                    ShareUtil.save(KEY_DOWNLOAD_ID, info.mId);
                    return STATUS_UNFINISHED;
                }
            }
            return STATUS_NEW;
        } catch (Exception e) {
            LogUtil.e(TAG, "checkDownloadStatus error", e);
            return STATUS_ERROR;
        }
    }

    /**
     * Delete every download that did not succeed, with its partial file and its notification.
     */
    public void clearUnCompletedDownloads() {
        DownloadDatabase database = DownloadDatabase.getInstance();
        String where = Downloads.COLUMN_STATUS + " < ? OR " + Downloads.COLUMN_STATUS + " >= ?";
        String[] whereArgs = new String[]{String.valueOf(Downloads.STATUS_SUCCESS), "300"};
        for (DownloadInfo info : database.queryInfos(-1, where, whereArgs)) {
            if (info.mFileName != null) new File(info.mFileName).delete();
            RealSystemFacade.getInstance().cancelNotification(info.mId);
        }
        database.delete(-1, where, whereArgs);
        ShareUtil.clear(KEY_DOWNLOAD_ID);
    }

    /**
     * Add a download of the APK to the table and start DownloadService on it.
     */
    public void startDownload(String url, String appVersion) {
        String path = Helpers.getDownloadDir() + "/" + Helpers.getDownloadFileName(url, appVersion);
        Context context = MobileSDK.getContext();
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_URI, url);
        values.put(Downloads.COLUMN_VERSION, appVersion);
        values.put(Downloads.COLUMN_DATA, path);
        values.put(Downloads.COLUMN_MIME_TYPE, "application/vnd.android.package-archive");
        values.put(Downloads.COLUMN_TITLE, CommonUtil.getAppName());
        values.put(Downloads.COLUMN_DESCRIPTION, appVersion);
        values.put(Downloads.COLUMN_PACKAGE, context.getPackageName());
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
        values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_RUN);
        values.put(Downloads.COLUMN_VISIBILITY, Downloads.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        values.put(Downloads.COLUMN_TOTAL_BYTES, -1L);
        values.put(Downloads.COLUMN_CURRENT_BYTES, 0L);
        values.put(Downloads.COLUMN_LAST_MODIFICATION, System.currentTimeMillis());
        long id = DownloadDatabase.getInstance().insert(values);
        LogUtil.d(TAG, "startDownload " + url + " as " + id + " into " + path);
        ShareUtil.save(KEY_DOWNLOAD_ID, id);
        startService();
    }

    private void startService() {
        Context context = MobileSDK.getContext();
        context.startService(new Intent(context, DownloadService.class));
    }
}
