package com.snail.mobilesdk.upgrade.downloadManager;

import android.net.Uri;

import com.snail.mobilesdk.core.util.CommonUtil;

/**
 * The download table's contract: its content uri, columns and status codes.
 * Status 100-199 is running or waiting, 200-299 success, 400-599 failure.
 */
public final class Downloads {
    /**
     * Authority of {@link DownloadProvider}, declared in the manifest as
     * "&lt;application id&gt;.upgrade.downloads", like the upgrade's file provider. Needs the
     * SDK's context, which SnailApp sets before anything else runs.
     */
    public static final String AUTHORITY = CommonUtil.getAppPackage() + ".upgrade.downloads";

    /**
     * Every row of the download table.
     */
    public static final Uri ALL_DOWNLOADS_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/all_downloads");

    static final String TABLE = "downloads";

    static final String COLUMN_ID = "_id";
    static final String COLUMN_URI = "uri";
    static final String COLUMN_VERSION = "version";
    static final String COLUMN_DATA = "_data";
    static final String COLUMN_MIME_TYPE = "mimetype";
    static final String COLUMN_TITLE = "title";
    static final String COLUMN_DESCRIPTION = "description";
    static final String COLUMN_PACKAGE = "notificationpackage";
    static final String COLUMN_STATUS = "status";
    static final String COLUMN_CONTROL = "control";
    static final String COLUMN_VISIBILITY = "visibility";
    static final String COLUMN_TOTAL_BYTES = "total_bytes";
    static final String COLUMN_CURRENT_BYTES = "current_bytes";
    static final String COLUMN_LAST_MODIFICATION = "lastmod";

    static final int CONTROL_RUN = 0;
    static final int CONTROL_PAUSED = 1;
    static final int CONTROL_ERROR = 2;

    static final int VISIBILITY_VISIBLE_NOTIFY_COMPLETED = 1;

    static final int STATUS_PENDING = 190;
    static final int STATUS_RUNNING = 192;
    static final int STATUS_PAUSED_BY_APP = 193;
    static final int STATUS_WAITING_FOR_NETWORK = 195;
    static final int STATUS_SUCCESS = 200;
    static final int STATUS_UNHANDLED_HTTP_CODE = 494;

    private Downloads() {
    }

    /**
     * @return true if the download failed (400-599)
     */
    public static boolean isStatusError(int status) {
        return status >= 400 && status < 600;
    }

    /**
     * @return true if the download succeeded (200-299)
     */
    static boolean isStatusSuccess(int status) {
        return status >= 200 && status < 300;
    }

    /**
     * @return true if the download has finished, with success or failure
     */
    public static boolean isStatusCompleted(int status) {
        return isStatusSuccess(status) || isStatusError(status);
    }
}
