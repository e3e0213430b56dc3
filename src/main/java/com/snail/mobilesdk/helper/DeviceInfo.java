/*
 * Gives callers facts about the device. Most methods pass through to CommonUtil, BatteryUtil or
 * ProcessUtil. The class computes a few things itself: external storage sizes, model-name checks,
 * the installed-package list, and install and version checks. Both isInstalled overloads build on
 * getAllApps, which queries the PackageManager of MobileSDK's context on every call, so nothing is
 * cached.
 */
package com.snail.mobilesdk.helper;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.BatteryUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.helper.process.ProcessUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备相关信息获取帮助类(解决方案层)
 */
public class DeviceInfo {

    public static final String TAG = "DeviceInfo";

    /**
     * 获取sim卡运营商名称
     *
     * @return 名称 ，如：中国联通，中国移动，中国电信
     */
    public static String getProviderName() {
        return CommonUtil.getProviderName();
    }

    /**
     * 获取设备唯一标识符
     *
     * @return 唯一标志符
     */
    public static String getDeviceID() {
        return CommonUtil.getDeviceID();
    }

    /**
     * 获取uuid
     *
     * @return uuid
     */
    public static String getUUID() {
        return CommonUtil.getUUID();
    }

    /**
     * 获取应用程序能使用的内存数
     *
     * @return 应用可使用的总内存数
     */
    public static long getAvailableMemorySize() {
        return CommonUtil.getAvailableMemorySize();
    }

    /**
     * 是否安装SD卡
     *
     * @return 结果
     */
    public static boolean isMountedSDCard() {
        return CommonUtil.isMountedSDCard();
    }

    /**
     * 获取安装的SD卡根目录
     */
    public static String getAbsolutePath() {
        return CommonUtil.getAbsolutePath();
    }

    /**
     * 获取设备名称
     *
     * @return 设备型号
     */
    public static String getDeviceName() {
        return CommonUtil.getDeviceName();
    }

    /**
     * 获取操作系统版本
     *
     * @return 版本字符串
     */
    public static String getOSVersion() {
        return CommonUtil.getOSVersion();
    }

    /**
     * 获取电池状态
     *
     * @return 如果在充电，返回true，反之，false
     */
    public static boolean isCharging() {
        return BatteryUtil.isCharging();
    }

    /**
     * 获取电池电量
     *
     * @return 电量
     */
    public static int getBatteryLevel() {
        return BatteryUtil.getBatteryLevel();
    }

    /**
     * 获取电池温度
     *
     * @return 电池温度
     */
    public static float getBatteryTemp() {
        return BatteryUtil.getBatteryTemp();
    }

    /**
     * 获取网络状态
     *
     * @return 如果网络连接，返回true，如果没有网络连接，返回false
     */
    public static boolean isNetworkAvailable() {
        return CommonUtil.isNetworkAvailable();
    }

    /**
     * 返回当前连接的网络类型
     *
     * @return 当前连接的网络类型
     */
    public static String getNetworkType() {
        return CommonUtil.getNetworkType();
    }

    /**
     * 获取IP地址
     *
     * @return IP地址
     */
    public static String getIPAddress() {
        return CommonUtil.getIPAddress();
    }

    /**
     * 获取Mac地址
     *
     * @return Mac地址
     */
    public static String getMacAddress() {
        return CommonUtil.getMacAddress();
    }

    /**
     * 获取设备的sdcard/USB/flash存储器总容量
     *
     * @return 容量，单位B，出错时返回0
     */
    public static long getTotalSDCardSpace() {
        // total stays 0 if finding the storage directory or measuring it throws.
        long total = 0;
        String path = "";
        try {
            // This measures the primary external storage root; File.getTotalSpace also returns 0
            // when the path does not name a partition.
            path = Environment.getExternalStorageDirectory().getPath();
            File file = new File(path);
            total = file.getTotalSpace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return total;
    }

    /**
     * 获取设备的sdcard/USB/flash存储器剩余容量
     *
     * @return 容量，单位B，出错时返回0
     */
    public static long getRestSDCardSpace() {
        long result = 0;
        String path = "";
        try {
            path = Environment.getExternalStorageDirectory().getPath();
            File file = new File(path);
            // getUsableSpace counts only bytes this app may write, which can be less than the
            // volume's free space.
            result = file.getUsableSpace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取屏幕像素宽
     *
     * @return 宽
     */
    public static int getScreenWidth() {
        return CommonUtil.getScreenWidth();
    }

    /**
     * 获取屏幕像素高
     *
     * @return 高
     */
    public static int getScreenHeight() {
        return CommonUtil.getScreenHeight();
    }

    /**
     * 屏幕密度
     *
     * @return 密度
     */
    public static int getScreenDpi() {
        return CommonUtil.getScreenDpi();
    }

    /**
     * 获取屏幕尺寸大小
     *
     * @return 大小
     */
    public static double getScreenSizeOfDevice() {
        return CommonUtil.getScreenSizeOfDevice();
    }

    /**
     * 获取屏幕方向
     *
     * @return 方向
     */
    public static int getScreenOrientation() {
        return CommonUtil.getScreenOrientation();
    }

    /**
     * 设备型号中包含obox时返回true
     *
     * @return 结果
     */
    public static boolean isObox() {
        String name = Build.MODEL;
        // An empty or null model never matches.
        if (TextUtils.isEmpty(name)) {
            return false;
        } else {
            // Lowercasing first makes the substring test case-insensitive, e.g. "OBOX-S1" becomes
            // "obox-s1" and matches.
            name = name.toLowerCase();
            if (name.contains("obox")) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 设备型号中包含much、w3d或w2m时返回true
     *
     * @return 是true，否false
     */
    public static boolean isMuchPhone() {
        String name = Build.MODEL;
        if (TextUtils.isEmpty(name)) {
            return false;
        } else {
            name = name.toLowerCase();
            // Any one of the three substrings is enough, e.g. a model "W3D Pro" lowercases to "w3d
            // pro" and matches.
            if (name.contains("much") || name.contains("w3d") || name.contains("w2m")) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 获取CPU品牌
     *
     * @return cpu品牌
     */
    public static String getCpuFramework() {
        return CommonUtil.getCpuFramework();
    }

    /**
     * 获取CPU核数
     *
     * @return CPU核数
     */
    public static int getCpuCores() {
        return CommonUtil.getCpuCores();
    }

    /**
     * 获取操作系统名称
     *
     * @return 固定返回Android
     */
    public static String getOSName() {
        return "Android";
    }

    /**
     * 获取设备蓝牙能力
     *
     * @return true 有; false没有
     */
    public static boolean haveBlueTooth() {
        return CommonUtil.haveBlueTooth();
    }

    /**
     * 获取设备的串号
     *
     * @return 串号
     */
    public static String getSerial() {
        return CommonUtil.getSerial();
    }

    /**
     * 获取设备总内存
     *
     * @return 总内存数
     */
    public static long getTotalMemorySize() {
        // A new ProcessUtil is created on every call.
        ProcessUtil processUtil = new ProcessUtil();
        return processUtil.getTotalMemory();
    }

    /**
     * 获取已安装应用的包名列表
     */
    public static List<String> getAllApps() {
        List<String> installedPackageNameList = new ArrayList<String>();
        // Flags 0 ask for only the basic PackageInfo fields, which is enough to read packageName.
        List<PackageInfo> list = MobileSDK.getContext().getPackageManager().getInstalledPackages(0);
        // A null or empty result leaves the list empty, so callers never get null.
        if (list != null && list.size() > 0) {
            for (PackageInfo packageInfo : list) {
                installedPackageNameList.add(packageInfo.packageName);
            }
        }
        return installedPackageNameList;
    }

    /**
     * 设备是否已安装某个应用程序
     *
     * @param packageName 需要查询的应用程序包名
     * @return 是否安装
     */
    public static boolean isInstalled(String packageName) {
        // Null or empty names return false without querying the package list.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // The log check and the returned result each fetch the package list separately.
        if (getAllApps().contains(packageName)) {
            LogUtil.d(TAG, "app is installed: " + packageName);
        }
        return getAllApps().contains(packageName);
    }

    /**
     * 设备是否已安装某个应用程序以及版本号
     *
     * @param packageName     需要查询的应用程序包名
     * @param expectedVersion 版本号
     * @return 是否安装
     */
    public static boolean isInstalled(String packageName, String expectedVersion) {
        // Both the package name and the version must be non-empty.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(expectedVersion)) {
            return false;
        }

        if (getAllApps().contains(packageName)) {
            String installedVersion = "";
            try {
                // versionName is compared with a case-sensitive equals, so "1.2" does not match
                // "1.2.0", and a null versionName gives false.
                PackageInfo info = MobileSDK.getContext().getPackageManager().getPackageInfo(packageName, 0);
                installedVersion = info.versionName;
                LogUtil.d(TAG, "installedVersion is " + installedVersion);
                return expectedVersion.equals(installedVersion);
            } catch (Exception e) {
                // If the package disappears between the list check and this lookup, the exception
                // is printed and the method returns false.
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 是否root
     *
     * @return true root;
     */
    public static boolean isRoot() {
        return CommonUtil.isRoot();
    }
}
