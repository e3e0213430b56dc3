/*
 * Mutable holder for one version check, filled by ApkUpgrader.parseCheckResult and read by the
 * dialogs, the download code and the cache cleanup.
 */
package com.snail.mobilesdk.upgrade;

public class UpgradeInfo {

    private String appInfo;// APK改动信息
    private String appPath;// APK下载地址
    private String appVersion;// 版本号
    private boolean isForce;// 是否强制更新
    private String message;// 提示信息
    /**
     * A fresh object has 0 here and isForce false; these are only set from the response when a
     * newer version exists.
     */
    private int updateType;// 升级方式，0:跳转Market更新，1:直接下载安装升级

    public String getAppInfo() {
        return this.appInfo;
    }

    public String getAppPath() {
        return this.appPath;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public String getMessage() {
        return this.message;
    }

    public int getUpdateType() {
        return this.updateType;
    }

    public boolean isForce() {
        return this.isForce;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setIsForce(boolean isForce) {
        this.isForce = isForce;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

}
