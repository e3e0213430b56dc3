/*
 * Receives the outcome of a runtime permission request, named by permission.
 */
package com.snail.mobilesdk.core.util;

/**
 * 动态权限申请结果回调
 */
public interface PermissionListener {

    void onGranted(String permission);

    void onDenied(String permission);
}
