/*
 * Keeps download records in one SQLite table and offers single-row or table-wide access to it.
 * getInstance keeps one helper bound to the SDK's application context and replaces it when that
 * context changes. query, update and delete each take an id. When the id is zero or more,
 * whereWithId and argsWithId put an id test in front of the caller's clause and arguments; when it
 * is negative, the clause is used as given. queryInfos reads the matching rows into DownloadInfo
 * objects ordered by id.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.snail.mobilesdk.core.MobileSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * The download table, kept in SQLite.
 */
class DownloadDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "mobilesdk_downloads.db";
    private static final int DB_VERSION = 1;

    private static DownloadDatabase sInstance;
    private final Context mContext;

    private DownloadDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    /**
     * @return the database of the SDK's current context
     */
    static synchronized DownloadDatabase getInstance() {
        Context context = MobileSDK.getContext().getApplicationContext();
        // A changed context closes the old helper before a new one is opened, so at most one stays
        // open.
        if (sInstance == null || sInstance.mContext != context) {
            if (sInstance != null) sInstance.close();
            sInstance = new DownloadDatabase(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT stops SQLite from reusing an id after its row is deleted, so a stored id
        // cannot point at a later download.
        db.execSQL("CREATE TABLE " + Downloads.TABLE + " ("
                + Downloads.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Downloads.COLUMN_URI + " TEXT, "
                + Downloads.COLUMN_VERSION + " TEXT, "
                + Downloads.COLUMN_DATA + " TEXT, "
                + Downloads.COLUMN_MIME_TYPE + " TEXT, "
                + Downloads.COLUMN_TITLE + " TEXT, "
                + Downloads.COLUMN_DESCRIPTION + " TEXT, "
                + Downloads.COLUMN_PACKAGE + " TEXT, "
                + Downloads.COLUMN_STATUS + " INTEGER, "
                + Downloads.COLUMN_CONTROL + " INTEGER, "
                + Downloads.COLUMN_VISIBILITY + " INTEGER, "
                + Downloads.COLUMN_TOTAL_BYTES + " INTEGER, "
                + Downloads.COLUMN_CURRENT_BYTES + " INTEGER, "
                + Downloads.COLUMN_LAST_MODIFICATION + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, and every stored download with it, before recreating
        // it.
        db.execSQL("DROP TABLE IF EXISTS " + Downloads.TABLE);
        onCreate(db);
    }

    /**
     * Query the rows of one download; a negative id queries every row.
     */
    Cursor query(long id, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A negative id with a null selection returns every row.
        return getReadableDatabase().query(Downloads.TABLE, projection, whereWithId(id, selection),
                argsWithId(id, selectionArgs), null, null, sortOrder);
    }

    /**
     * Update the rows of one download; a negative id updates every row that matches.
     */
    int update(long id, ContentValues values, String where, String[] whereArgs) {
        return getWritableDatabase().update(Downloads.TABLE, values, whereWithId(id, where), argsWithId(id, whereArgs));
    }

    /**
     * Delete the rows of one download; a negative id deletes every row that matches.
     */
    int delete(long id, String where, String[] whereArgs) {
        return getWritableDatabase().delete(Downloads.TABLE, whereWithId(id, where), argsWithId(id, whereArgs));
    }

    long insert(ContentValues values) {
        // Returns the new row id, or -1 when SQLite fails to insert.
        return getWritableDatabase().insert(Downloads.TABLE, null, values);
    }

    /**
     * @return the downloads that match, read into DownloadInfo
     */
    List<DownloadInfo> queryInfos(long id, String where, String[] whereArgs) {
        List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
        // A null projection reads all columns, which fromCursor needs because it looks each one up
        // by name.
        Cursor cursor = query(id, null, where, whereArgs, Downloads.COLUMN_ID);
        try {
            while (cursor.moveToNext()) {
                infos.add(DownloadInfo.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return infos;
    }

    private static String whereWithId(long id, String where) {
        if (id < 0) return where;
        String idWhere = Downloads.COLUMN_ID + " = ?";
        // Parentheses keep an OR in the caller's clause under the id test. Example: id 7 with
        // "status < ?" gives "the id column = ? AND (status < ?)".
        return TextUtils.isEmpty(where) ? idWhere : idWhere + " AND (" + where + ")";
    }

    private static String[] argsWithId(long id, String[] args) {
        if (id < 0) return args;
        int count = args == null ? 0 : args.length;
        String[] all = new String[count + 1];
        // The id goes first, matching the id test that whereWithId puts first; null args count as
        // none. Example: id 7 with ["200"] gives ["7", "200"].
        all[0] = String.valueOf(id);
        for (int i = 0; i < count; i++) {
            all[i + 1] = args[i];
        }
        return all;
    }
}
