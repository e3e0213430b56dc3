/*
 * Handles uncaught exceptions: it writes the stack trace to crash/snail_error_temp.log, uploads it
 * through CrashLog.sendJavaCrash, and then passes the crash on to whatever handler was the default
 * when this one was built. After a successful upload, the current life-cycle id is saved through
 * ShareUtil, and a later crash with the same id skips the upload. Each crash is passed on at most
 * once, guarded by an AtomicBoolean, whether an upload callback triggers it or the end of a
 * 30-second wait on the crashing thread does.
 */
package com.snail.mobilesdk.collect.crash;

import android.text.TextUtils;
import android.util.Log;

import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.FileUtil;
import com.snail.mobilesdk.core.util.ShareUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public final class JavaExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;
    private CatcherInfo mCatcherInfo;

    private static final String TAG = "JavaExceptionHandler";

    /**
     * Set when the handler is constructed; the play time reported with a crash is measured from
     * here.
     */
    private long startTime = System.currentTimeMillis();

    public JavaExceptionHandler(CatcherInfo catcherInfo) {
        // Reads the previous default before CrashLog installs this handler. The constructor runs
        // as the argument to setDefaultUncaughtExceptionHandler, so the old handler is still in
        // place at this point.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        mCatcherInfo = catcherInfo;
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {
        LogUtil.e(TAG, "Caught Java Exception, " + ex.getMessage(), ex);

        String lifeCycleId = ShareUtil.read("life_cycle_id", "");
        // If no id is stored, or the stored id differs from the current one, the crash has not
        // been uploaded in this life cycle.
        if (TextUtils.isEmpty(lifeCycleId) ||
                !lifeCycleId.equalsIgnoreCase(CommonUtil.getLifeCycleId())) {
            newCatcherMethod(thread, ex);
        } else {
            LogUtil.d(TAG, "uploaded this crash before. ignore this time.");
            // A fresh flag lets the crash pass on immediately, with no upload and no wait.
            handOn(new AtomicBoolean(), thread, ex);
        }
    }

    /**
     * Hands a crash on to the previous default handler once, whichever of the upload callbacks or
     * the end of the wait comes first; there may be none.
     */
    private void handOn(AtomicBoolean done, Thread thread, Throwable ex) {
        // compareAndSet lets only the first caller pass the crash on; later calls do nothing. With
        // no previous handler, nothing is called at all.
        if (done.compareAndSet(false, true) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void newCatcherMethod(final Thread thread, final Throwable ex) {
        final AtomicBoolean handedOn = new AtomicBoolean();
        // Integer division drops the fraction; for example, 95400 ms gives 95.
        long gameTime = (System.currentTimeMillis() - startTime) / 1000;
        mCatcherInfo.setGameTime(gameTime);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ex.printStackTrace(new PrintStream(baos));
        DateFormat df = SimpleDateFormat.getDateTimeInstance();
        // The file holds the stack trace, then a line with the local timestamp, SDK version and
        // life-cycle id. new String decodes the bytes with the platform default charset.
        FileUtil.writeTo("crash", "snail_error_temp.log",
                new String(baos.toByteArray()) + "\n" +
                        df.format(new Date()) + ",SDK version:2.1.21" +
                        " LifeCycleID:" + CommonUtil.getLifeCycleId());
        try {
            // This path must match the directory and name passed to writeTo above, or the upload
            // would attach the wrong file.
            final String filePath = CommonUtil.getDirPath("crash") + "/snail_error_temp.log";
            Log.d(TAG, "newCatcherMethod file path is: " + filePath);
            CrashLog.sendJavaCrash(mCatcherInfo.getErrorUrl(), filePath,
                    new HttpUtil.HttpCallbackListener() {
                        @Override
                        public void onSuccess(String reply) {
                            LogUtil.d(TAG, "upload java crash success,result is: " + reply);
                            String sc_ = FileUtil.readFrom(CrashLog.SC_PATH, CrashLog.SC_FILE);
                            LogUtil.d(TAG, "value is " + sc_);
                            // "0" is written only when no flag exists, so a "1" left by an earlier
                            // dialog is never reset.
                            if (TextUtils.isEmpty(sc_)) {
                                // 创建标志文件 下次启动时弹框
                                FileUtil.writeTo(CrashLog.SC_PATH, CrashLog.SC_FILE, "0");
                            }
                            File requestFile = new File(filePath);
                            if (requestFile.exists()) {
                                boolean deleteFlag = requestFile.delete();
                                LogUtil.d(TAG,"method onSuccess called,and crash file " +
                                        "delete flag is:" + deleteFlag);
                            }
                            // The id is saved only after a successful upload, so a failed upload
                            // is tried again on the next crash in the same life cycle.
                            ShareUtil.save("life_cycle_id", CommonUtil.getLifeCycleId());
                            handOn(handedOn, thread, ex);
                        }

                        @Override
                        public void onFailure(String reason, Throwable throwable) {
                            // The temp file is deleted on failure too, so the next crash starts
                            // with a fresh file.
                            File requestFile = new File(filePath);
                            if (requestFile.exists()) {
                                boolean deleteFlag = requestFile.delete();
                                LogUtil.d(TAG,"method onFailure called,and crash file" +
                                        " delete flag is:" + deleteFlag);
                            }
                            LogUtil.e(TAG, "upload java crash onFailure,message is: " + reason, throwable);
                            handOn(handedOn, thread, ex);
                        }
                    }
            );
        } catch (Exception e) {
            LogUtil.e(TAG, "upload java crash error is " + e.getMessage(), e);
        }

        /*休眠*/
        try {
            // Holds the crashing thread so the upload has time to finish. The sleep lasts the full
            // 30 s unless it is interrupted.
            Thread.sleep(30 * 1000);
        } catch (InterruptedException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }

        // This does nothing if a callback already passed the crash on; otherwise it makes sure the
        // previous handler still runs after a slow or failed upload.
        handOn(handedOn, thread, ex);
    }

}
