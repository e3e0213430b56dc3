/*
 * Holds one download row as package-visible fields. fromCursor copies the cursor's current row
 * into a new instance, looking each column up by name and throwing IllegalArgumentException if one
 * is absent. The caller positions the cursor first, as DownloadDatabase.queryInfos does with
 * moveToNext.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.database.Cursor;

/**
 * One row of the download table.
 */
class DownloadInfo {
    /**
     * Row id from the table's autoincrement column, used by DownloadDatabase to address this row.
     */
    long mId;
    String mUri;
    String mVersion;
    String mFileName;       // full path of the downloaded file
    String mTitle;
    String mDescription;
    String mPackage;
    int mStatus;            // 100-199 running, 200 and above finished
    int mControl;           // 0:downloading  1: cancel  2:error
    int mVisibility;        // 0, 1 (notify when completed) or 2 (hidden)
    /**
     * startDownload stores -1 here when it adds the row.
     */
    long mTotalBytes;
    long mCurrentBytes;
    long mLastMod;

    /**
     * Of the table's columns, only the mime type is not copied.
     */
    static DownloadInfo fromCursor(Cursor cursor) {
        DownloadInfo info = new DownloadInfo();
        info.mId = cursor.getLong(cursor.getColumnIndexOrThrow(Downloads.COLUMN_ID));
        info.mUri = cursor.getString(cursor.getColumnIndexOrThrow(Downloads.COLUMN_URI));
        info.mVersion = cursor.getString(cursor.getColumnIndexOrThrow(Downloads.COLUMN_VERSION));
        info.mFileName = cursor.getString(cursor.getColumnIndexOrThrow(Downloads.COLUMN_DATA));
        info.mTitle = cursor.getString(cursor.getColumnIndexOrThrow(Downloads.COLUMN_TITLE));
        info.mDescription = cursor.getString(cursor.getColumnIndexOrThrow(Downloads.COLUMN_DESCRIPTION));
        info.mPackage = cursor.getString(cursor.getColumnIndexOrThrow(Downloads.COLUMN_PACKAGE));
        info.mStatus = cursor.getInt(cursor.getColumnIndexOrThrow(Downloads.COLUMN_STATUS));
        info.mControl = cursor.getInt(cursor.getColumnIndexOrThrow(Downloads.COLUMN_CONTROL));
        info.mVisibility = cursor.getInt(cursor.getColumnIndexOrThrow(Downloads.COLUMN_VISIBILITY));
        info.mTotalBytes = cursor.getLong(cursor.getColumnIndexOrThrow(Downloads.COLUMN_TOTAL_BYTES));
        info.mCurrentBytes = cursor.getLong(cursor.getColumnIndexOrThrow(Downloads.COLUMN_CURRENT_BYTES));
        info.mLastMod = cursor.getLong(cursor.getColumnIndexOrThrow(Downloads.COLUMN_LAST_MODIFICATION));
        return info;
    }
}
