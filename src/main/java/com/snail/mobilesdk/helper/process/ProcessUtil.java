/*
 * Reads system memory figures and running processes from ActivityManager. It also asks
 * ActivityManager to kill the background processes of every package listed in the given process
 * records except this app's own. The ActivityManager is fetched once from MobileSDK's context at
 * construction, so that context must already exist.
 */
package com.snail.mobilesdk.helper.process;

import android.app.ActivityManager;
import android.content.Context;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 内存信息与后台进程清理 (需要 KILL_BACKGROUND_PROCESSES 权限)
 */
public class ProcessUtil {

    private static final String TAG = "ProcessUtil";

    private final ActivityManager activityManager;

    public ProcessUtil() {
        activityManager = (ActivityManager) MobileSDK.getContext().getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * 可用内存，单位字节
     */
    public long getMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        return info.availMem;
    }

    /**
     * 总内存，单位字节
     */
    public long getTotalMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        return info.totalMem;
    }

    /**
     * 正在运行的进程
     */
    public List<ActivityManager.RunningAppProcessInfo> getRunningProcess() {
        List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
        // A null list from the system becomes an empty one, so callers can iterate without a null
        // check.
        return list == null ? new ArrayList<ActivityManager.RunningAppProcessInfo>() : list;
    }

    /**
     * 结束给定进程的后台进程，跳过自己的包
     */
    public void killProgress(List<ActivityManager.RunningAppProcessInfo> processes) {
        String self = MobileSDK.getContext().getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Records without a package list are skipped.
            if (process.pkgList == null) {
                continue;
            }
            for (String pkg : process.pkgList) {
                // The app's own package is never killed; in a process hosting several packages,
                // each other package is handled separately.
                if (!self.equals(pkg)) {
                    LogUtil.d(TAG, "kill background process of " + pkg);
                    activityManager.killBackgroundProcesses(pkg);
                }
            }
        }
    }
}
