/*
 * Single callback delivering an update flag and info after checking.
 */
package com.snail.mobilesdk.upgrade;

/**
 * 版本检查结果回调
 */
public interface CheckUpgradeListener {

    void onCheckFinished(boolean hasUpdate, UpgradeInfo info);
}
