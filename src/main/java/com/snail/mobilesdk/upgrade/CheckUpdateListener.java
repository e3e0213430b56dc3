/*
 * Single callback delivering a message when an interactive check finishes.
 */
package com.snail.mobilesdk.upgrade;

/**
 * 带界面的版本检查结束回调
 */
public interface CheckUpdateListener {

    void onCheckFinished(String msg);
}
