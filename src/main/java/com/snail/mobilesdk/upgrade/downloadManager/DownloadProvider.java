/*
 * Exposes the download rows through the platform ContentProvider interface, passing each read,
 * update and delete straight to the shared DownloadDatabase with -1 in place of a row id. The uri
 * argument is never consulted, so a selection alone narrows the rows. Insert always throws, and
 * its message names DownloadManager as the way rows are added.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves the download table under {@link Downloads#ALL_DOWNLOADS_CONTENT_URI}.
 */
public class DownloadProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return DownloadDatabase.getInstance().query(-1, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/download";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("downloads are added by DownloadManager");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return DownloadDatabase.getInstance().delete(-1, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return DownloadDatabase.getInstance().update(-1, values, selection, selectionArgs);
    }
}
