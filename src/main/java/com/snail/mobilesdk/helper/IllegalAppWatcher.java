/*
 * Watches for listed packages that are installed or running. When one is found, it shows a dialog
 * that cannot be cancelled, whose button finishes the activity and kills the process.
 * startIllegalAppWatcher starts a thread with its own Looper, and checkIllegalApp posts checks to
 * that thread's handler. Each clean check posts the next one 10000 ms later while the running flag
 * is set. stopIllegalAppWatcher and any detection clear the flag, so no further checks are
 * scheduled.
 */
package com.snail.mobilesdk.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>外挂监控</p>
 *
 */
class IllegalAppWatcher {

    private static final String TAG = "IllegalAppWatcher";
    /**
     * Bound to the watcher thread's Looper, so checks run on that thread rather than the UI
     * thread.
     */
    private static Handler loopHandler;
    private static Looper looper;
    /**
     * A check schedules the next one only while this is true; stop and alertToExit clear it.
     */
    private static boolean isIllegalAppWatcherRunning = false;
    /**
     * Label of the matched package, set by whichever check finds it and shown in the dialog by
     * alertToExit.
     */
    public static String illegalAppName;

    private static void checkIllegalApp(final Activity activity, final int delayMillis,
                                        final String[] illegalInstallApp, final String[] illegalRunningApp) {
        // The call does nothing until a watcher thread has created loopHandler.
        if (loopHandler != null) {
            loopHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(TAG, "check illegal app once");
                    try {
                        // Installed apps are checked before running ones, so reason 0 wins when
                        // both lists match.
                        if (isInstalledIllegalApp(illegalInstallApp)) {
                            LogUtil.d(TAG, "find install illegal app");
                            alertToExit(activity, 0);
                        } else if (isRunningIllegalApp(illegalRunningApp)) {
                            alertToExit(activity, 1);
                        } else {
                            if (isIllegalAppWatcherRunning) {
                                // Only a clean check schedules the next one, 10000 ms later.
                                checkIllegalApp(activity, 10000, illegalInstallApp, illegalRunningApp);
                            }
                        }
                    } catch (Exception e) {
                        // An exception is logged and ends the chain, since nothing schedules the
                        // next check.
                        LogUtil.e(TAG, "checkIllegalApp error!", e);
                    }
                }
            }, delayMillis);
        }
    }

    private static boolean isInstalledIllegalApp(String[] illegalInstallApp) {
        try {
            if (illegalInstallApp != null) {
                for (String packageName : illegalInstallApp) {
                    // DeviceInfo.isInstalled fetches the installed-package list again for each
                    // name.
                    if (DeviceInfo.isInstalled(packageName)) {
                        // we got illegal app, exit app.
                        final PackageManager packageManager = MobileSDK.getContext().getPackageManager();
                        final String packageNameTemp = packageName;
                        try {
                            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                                    packageNameTemp, 0);
                            if (applicationInfo != null) {
                                illegalAppName = (String) packageManager
                                        .getApplicationLabel(applicationInfo);
                            }
                        } catch (Exception e) {
                            // A failed label lookup is printed but still counts as a match.
                            e.printStackTrace();
                        }
                        // The first match returns at once, so later names are not checked.
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return false;
    }

    private static boolean isRunningIllegalApp(String[] illegalRunningApps) {
        try {
            List<String> runningPackageList = new ArrayList<String>();
            ActivityManager activityManager = (ActivityManager) MobileSDK.getContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
            if (appProcessInfoList != null) {
                for (int i = 0; i < appProcessInfoList.size(); i++) {
                    runningPackageList.add(appProcessInfoList.get(i).processName);
                }
            }
            LogUtil.d(TAG, "running process is :"
                    + runningPackageList);

            // Up to 100 running services are read, and their process names join the same list as
            // the app processes.
            List<ActivityManager.RunningServiceInfo> serviceInfoList = activityManager.getRunningServices(100);
            if (serviceInfoList != null) {
                for (int i = 0; i < serviceInfoList.size(); i++) {
                    runningPackageList.add(serviceInfoList.get(i).process);
                }
            }
            LogUtil.d(TAG, "running package list is: " + runningPackageList);

            if (illegalRunningApps != null) {
                for (String packageName : illegalRunningApps) {
                    if (isProcessRunning(runningPackageList, packageName)) {
                        // we got illegal app running, exit app.
                        LogUtil.d(TAG, "app is running: " + packageName);
                        final PackageManager packageManager = MobileSDK.getContext()
                                .getPackageManager();
                        final String packageNameTemp = packageName;
                        try {
                            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                                    packageNameTemp, 0);
                            if (applicationInfo != null) {
                                illegalAppName = (String) packageManager
                                        .getApplicationLabel(applicationInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return false;
    }

    private static boolean isProcessRunning(List<String> processNames, String packageName) {
        for (String name : processNames) {
            // This matches the exact package name or that name followed by ':', the form of a
            // package's extra processes; e.g. "com.x:remote" matches "com.x", but "com.xy" does
            // not.
            if (name != null && (name.equals(packageName) || name.startsWith(packageName + ":"))) {
                return true;
            }
        }
        return false;
    }

    static void startIllegalAppWatcher(final Activity activity,
                                       final String[] illegalInstallApp, final String[] illegalRunningApp) {
        // The flag is set before the thread starts, so a stop that takes the lock first makes the
        // new thread return without posting a check.
        isIllegalAppWatcherRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                synchronized (IllegalAppWatcher.class) {
                    if (!isIllegalAppWatcherRunning) {
                        return;
                    }
                    // An earlier watcher thread's looper is quit, so only one check chain runs at
                    // a time.
                    if (looper != null) {
                        looper.quit();
                    }
                    loopHandler = new Handler();
                    looper = Looper.myLooper();
                    // The first check is queued once this thread's handler exists, not after a guessed
                    // delay, so a slow start cannot leave the watcher idle.
                    checkIllegalApp(activity, 0, illegalInstallApp, illegalRunningApp);
                }
                // The thread blocks here, running posted checks until its looper is quit.
                Looper.loop();
            }
        }).start();
    }

    static void stopIllegalAppWatcher() {
        synchronized (IllegalAppWatcher.class) {
            isIllegalAppWatcherRunning = false;
            if (looper != null) {
                LogUtil.d(TAG, "quit looper");
                looper.quit();
            }
        }
    }

    private static void alertToExit(final Activity activity, final int reasonCode) {
        // Cleared first so that no later check is scheduled while the dialog is up.
        isIllegalAppWatcherRunning = false;
        // The dialog must be built and shown on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                // 0 means installed and 1 means running; both messages come from
                // CommonUtil.getString under the "illegal_watcher" group.
                switch (reasonCode) {
                    case 0:
                        alertDialog
                                .setMessage(CommonUtil.getString("illegal_watcher", "install_illegal_app") + "\n" + illegalAppName);
                        break;
                    case 1:
                        alertDialog.setMessage(
                                CommonUtil.getString("illegal_watcher", "running_illegal_app") + "\n"
                                        + illegalAppName);
                        break;
                }
                // Back cannot dismiss the dialog, so the confirm button is the only way out.
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(CommonUtil.getString("illegal_watcher", "confirm"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.finish();
                                // The process is killed right after the activity is finished, and
                                // System.exit follows as a further step.
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            }
                        });
                alertDialog.show();
            }
        });
    }
}
