/*
 * Two callbacks: check result with version info, then upgrade result.
 */
package com.snail.mobilesdk.upgrade;

/**
 * ApkUpgrader 的检查与升级结果回调
 */
public interface UpgradeListener {

    void onCheckFinish(boolean hasNewVersion, UpgradeInfo upgradeInfo);

    void onUpgradeFinish(String result);
}
