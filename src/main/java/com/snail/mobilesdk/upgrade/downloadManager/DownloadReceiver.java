/*
 * Receives the open, click and hide broadcasts sent by the download notifications. onReceive
 * accepts only those three actions and passes them to one handler, which looks up the download row
 * by the intent's "id" extra. Open starts the package installer on the stored file and then hides
 * the notification, hide cancels the notification and marks a completed row invisible, and click
 * shows a toast.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.AndroidVersion;
import com.snail.mobilesdk.core.util.CommonUtil;

import java.io.File;

/**
 * Receives download notification intents.
 */
public class DownloadReceiver extends BroadcastReceiver {

    private static final String TAG = "DownloadReceiver";

    SystemFacade mSystemFacade = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Assigned on every broadcast, before any handler below uses it to cancel a notification.
        mSystemFacade = RealSystemFacade.getInstance();

         String action = intent.getAction();
         if (action.equals("com.snail.mobilesdk.DOWNLOAD_OPEN") ||
                action.equals("com.snail.mobilesdk.DOWNLOAD_CLICK") ||
                action.equals("com.snail.mobilesdk.DOWNLOAD_HIDE")) {
            handleNotificationBroadcast(context, intent);
        }
    }

    /**
     * Handle a broadcast indicating that a download notification has been
     * opened, clicked or hidden.
     */
    private void handleNotificationBroadcast(Context context, Intent intent) {
        // A missing id extra reads as 0.
        long id = intent.getLongExtra("id", 0);
        String action = intent.getAction();
        if (action.equals("com.snail.mobilesdk.DOWNLOAD_OPEN")) {
            LogUtil.v(TAG, "Receiver open for " + id);
        } else if (action.equals("com.snail.mobilesdk.DOWNLOAD_CLICK")) {
            LogUtil.v(TAG, "Receiver click for " + id);
        } else {
            LogUtil.v(TAG, "Receiver hide for " + id);
        }
        // Nothing happens unless the query returns a first row, and the cursor is closed in every
        // case.
        Cursor cursor = DownloadDatabase.getInstance().query(id, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    if (action.equals("com.snail.mobilesdk.DOWNLOAD_OPEN")) {
                        // Opening runs before hiding; both read the same cursor row.
                        openDownload(context, cursor);
                        hideNotification(id, cursor);
                    } else if (action.equals("com.snail.mobilesdk.DOWNLOAD_CLICK")) {
                        sendNotificationClickedIntent(intent, cursor);
                    } else { // hide
                        hideNotification(id, cursor);
                    }
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Hide Notification
     */
    private void hideNotification(long downloadId, Cursor c) {
        // The notification is cancelled for any status, but only a completed row with visibility 1
        // is changed to visibility 2, which stops the completed pass from posting it again.
        mSystemFacade.cancelNotification(downloadId);
        int statusColumn = c.getColumnIndexOrThrow("status");
        int status = c.getInt(statusColumn);
        int visibilityColumn =
                c.getColumnIndexOrThrow("visibility");
        int visibility = c.getInt(visibilityColumn);
        if (Downloads.isStatusCompleted(status) &&
                visibility == 1) {
            ContentValues values = new ContentValues();
            values.put("visibility",
                    2);
            DownloadDatabase.getInstance().update(downloadId, values, null, null);
        }
    }

    /**
     * The mimetype column is used only in the log message; the intent type is always the Android
     * package archive type.
     */
    private void openDownload(Context context, Cursor cursor) {
        String filename = cursor.getString(cursor
                .getColumnIndexOrThrow("_data"));
        String mimetype = cursor.getString(cursor
                .getColumnIndexOrThrow("mimetype"));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri path;
        LogUtil.d(TAG, "filename is " + filename);
        if (!AndroidVersion.hasNougat()) {
            // Before Android 7.0 a plain file uri is passed; from 7.0 on, a content uri comes from
            // the FileProvider under the authority built from the package name plus
            // ".upgrade.fileprovider", and read permission is granted with it.
            path = Uri.fromFile(new File(filename));

        } else {
            // Android 7.0+ needs a content uri from the FileProvider
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            path = FileProvider.getUriForFile(MobileSDK.getContext(),
                    CommonUtil.getAppPackage() + ".upgrade.fileprovider", new File(filename));
        }
        intent.setDataAndType(path, "application/vnd.android.package-archive");
        // The new-task flag is required because the activity is started from a receiver context
        // rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            LogUtil.d(TAG, "no activity for " + mimetype, ex);
        }
    }

    /**
     * The user clicked on the download notification; show a toast.
     */
    private void sendNotificationClickedIntent(Intent intent, Cursor cursor) {
        Toast.makeText(MobileSDK.getContext(), "notification is clicked!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts DownloadService by explicit class.
     */
    private void startService(Context context) {
        context.startService(
                new Intent(context, DownloadService.class));
    }

}
