/*
 * Drains the download table on one worker thread. Each start request raises a flag, and the worker
 * keeps re-reading the rows still to run (status below success, control set to run) until a pass
 * begins with no new request; then it stops the service. Each download resumes from the bytes
 * already on disk with an HTTP Range request and streams into its file. At most once per 500 ms it
 * writes progress to the table, refreshes the notification and checks the table for a pause.
 * Failures also reach DownloadManager's listener through the SDK handler.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;

/**
 * Runs the downloads of the table, one after another, on a worker thread, keeping the table
 * and the notifications up to date. It stops itself when no download is left to run.
 */
public class DownloadService extends Service {
    private static final String TAG = "DownloadService";
    private static final int BUFFER_SIZE = 8192;
    private static final long UPDATE_INTERVAL = 500;
    private static final int TIMEOUT = 20000;

    /**
     * True while the worker thread transfers downloads.
     */
    public static volatile boolean isDownloading = false;

    private SystemFacade mSystemFacade;
    private DownloadNotification mNotifier;
    private Thread mUpdateThread;
    /**
     * Set by each start request and cleared by the worker at the top of a pass; both sides take
     * this object's lock to touch it.
     */
    private boolean mPendingUpdate;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mSystemFacade = RealSystemFacade.getInstance();
        mNotifier = new DownloadNotification(this, mSystemFacade);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        updateFromDatabase();
        // START_NOT_STICKY: if the process is killed, the system does not restart the service by
        // itself; a later start request is needed to pick up the rows left in the table.
        return START_NOT_STICKY;
    }

    private synchronized void updateFromDatabase() {
        mPendingUpdate = true;
        // Only one worker runs at a time. A request that arrives while it exists only leaves
        // mPendingUpdate set, and the loop picks it up after its current pass. For example, a
        // request during a long transfer makes the worker query once more; a pass with no request
        // since then ends it.
        if (mUpdateThread == null) {
            isDownloading = true;
            mUpdateThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    runDownloads();
                }
            }, TAG);
            mUpdateThread.start();
        }
    }

    private void runDownloads() {
        while (true) {
            // The check, the clearing of mUpdateThread and stopSelf happen under the lock
            // updateFromDatabase takes. A request therefore either lands before this check and
            // gets another pass, or comes after and starts a fresh thread.
            synchronized (this) {
                if (!mPendingUpdate) {
                    mUpdateThread = null;
                    isDownloading = false;
                    stopSelf();
                    return;
                }
                mPendingUpdate = false;
            }
            // Rows that finished (status 200 and up, which covers every error code) or whose
            // control is paused or error drop out of this query, so a pass does not restart them.
            List<DownloadInfo> downloads = DownloadDatabase.getInstance().queryInfos(-1,
                    Downloads.COLUMN_STATUS + " < ? AND " + Downloads.COLUMN_CONTROL + " = ?",
                    new String[]{String.valueOf(Downloads.STATUS_SUCCESS), String.valueOf(Downloads.CONTROL_RUN)});
            for (DownloadInfo download : downloads) {
                runDownload(download);
            }
        }
    }

    private void runDownload(DownloadInfo info) {
        File file = new File(info.mFileName);
        long have = file.exists() ? file.length() : 0;
        HttpURLConnection connection = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(info.mUri).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Resume: with 1000 bytes already on disk, the request asks for "bytes=1000-".
            if (have > 0) connection.setRequestProperty("Range", "bytes=" + have + "-");
            int code = connection.getResponseCode();
            // 206 means the range was honoured, so the total is the bytes on disk plus what
            // remains. 200 means the whole file was sent, so have drops to 0 and the file is
            // rewritten from the start.
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                info.mTotalBytes = have + connection.getContentLength();
            } else if (code == HttpURLConnection.HTTP_OK) {
                have = 0;
                info.mTotalBytes = connection.getContentLength();
            } else {
                LogUtil.w(TAG, "download " + info.mId + " got HTTP " + code);
                // A 4xx or 5xx is stored as the status itself, so 416 stays 416, while a code such
                // as 304 becomes STATUS_UNHANDLED_HTTP_CODE. Both are at least 400, which keeps
                // the row out of the run query.
                finish(info, Downloads.isStatusError(code) ? code : Downloads.STATUS_UNHANDLED_HTTP_CODE);
                notifyFailure(info, new IOException("HTTP " + code + " for " + info.mUri));
                return;
            }
            info.mCurrentBytes = have;
            info.mStatus = Downloads.STATUS_RUNNING;
            // Written before the body is read, so the table shows the running status and the
            // starting offset before the first interval passes.
            saveProgress(info);
            in = connection.getInputStream();
            // Appends only when resuming; after a 200 the old bytes are overwritten.
            out = new FileOutputStream(file, have > 0);
            byte[] buffer = new byte[BUFFER_SIZE];
            // Starting at 0 makes the first buffer pass the interval test, so the pause check and
            // the progress save run at once.
            long lastUpdate = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                info.mCurrentBytes += read;
                long now = mSystemFacade.currentTimeMillis();
                if (now - lastUpdate >= UPDATE_INTERVAL) {
                    lastUpdate = now;
                    // A pause is noticed only at these interval checks. The return goes through
                    // the finally block, which closes the streams and the connection, and the
                    // partial file stays for a later resume.
                    if (isPaused(info)) {
                        info.mControl = Downloads.CONTROL_PAUSED;
                        info.mStatus = Downloads.STATUS_PAUSED_BY_APP;
                        save(info);
                        mNotifier.updateNotification(Collections.singletonList(info));
                        return;
                    }
                    // saveProgress leaves the control column alone, so it cannot overwrite a pause
                    // that another writer has put in the table since the last check.
                    saveProgress(info);
                    mNotifier.updateNotification(Collections.singletonList(info));
                }
            }
            // Closed here so that a failure on close lands in the catch before the row is marked
            // successful. out is nulled so the finally block skips it.
            out.close();
            out = null;
            // getContentLength gives -1 when no length is sent; then the total becomes the bytes
            // actually received.
            if (info.mTotalBytes <= 0) info.mTotalBytes = info.mCurrentBytes;
            finish(info, Downloads.STATUS_SUCCESS);
        } catch (IOException e) {
            LogUtil.w(TAG, "download " + info.mId + " failed: " + e);
            // Keep the bytes so far; the user may retry from the error notification.
            info.mControl = Downloads.CONTROL_ERROR;
            // CONTROL_ERROR takes the row out of the run query, so the worker does not loop on a
            // failing download.
            info.mStatus = Downloads.STATUS_WAITING_FOR_NETWORK;
            save(info);
            mNotifier.updateNotification(Collections.singletonList(info));
            notifyFailure(info, e);
        } finally {
            close(in);
            close(out);
            if (connection != null) connection.disconnect();
        }
    }

    private boolean isPaused(DownloadInfo info) {
        List<DownloadInfo> rows = DownloadDatabase.getInstance().queryInfos(info.mId, null, null);
        // A missing row counts as paused, so deleting a download through the provider stops its
        // transfer at the next check.
        return rows.isEmpty() || rows.get(0).mControl == Downloads.CONTROL_PAUSED;
    }

    /**
     * Also stamps mLastMod on the info; save writes its own timestamp to the table.
     */
    private void finish(DownloadInfo info, int status) {
        info.mStatus = status;
        info.mLastMod = mSystemFacade.currentTimeMillis();
        save(info);
        mNotifier.updateNotification(Collections.singletonList(info));
    }

    /**
     * Runs on MobileSDK.handler, not the worker thread. The listener is read when the runnable
     * runs, so the one present at that moment gets the failure.
     */
    private void notifyFailure(final DownloadInfo info, final Throwable error) {
        MobileSDK.handler.post(new Runnable() {
            @Override
            public void run() {
                if (DownloadManager.mHttpDownloadListener != null) {
                    DownloadManager.mHttpDownloadListener.onFailure(info.mUri, error);
                }
            }
        });
    }

    /**
     * Unlike saveProgress, it writes the control column; it is used where this service itself sets
     * the control or the row's final state.
     */
    private void save(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_STATUS, info.mStatus);
        values.put(Downloads.COLUMN_CONTROL, info.mControl);
        values.put(Downloads.COLUMN_TOTAL_BYTES, info.mTotalBytes);
        values.put(Downloads.COLUMN_CURRENT_BYTES, info.mCurrentBytes);
        values.put(Downloads.COLUMN_LAST_MODIFICATION, mSystemFacade.currentTimeMillis());
        DownloadDatabase.getInstance().update(info.mId, values, null, null);
    }

    private void saveProgress(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_STATUS, info.mStatus);
        values.put(Downloads.COLUMN_TOTAL_BYTES, info.mTotalBytes);
        values.put(Downloads.COLUMN_CURRENT_BYTES, info.mCurrentBytes);
        values.put(Downloads.COLUMN_LAST_MODIFICATION, mSystemFacade.currentTimeMillis());
        DownloadDatabase.getInstance().update(info.mId, values, null, null);
    }

    /**
     * Close failures are swallowed, so cleanup in a finally block never replaces the exception
     * already being handled.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
