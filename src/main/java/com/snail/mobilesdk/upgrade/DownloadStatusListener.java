/*
 * Single callback delivering a message when the package download stops.
 */
package com.snail.mobilesdk.upgrade;

/**
 * 安装包下载结束回调
 */
public interface DownloadStatusListener {

    void onDownloadStop(String msg);
}
