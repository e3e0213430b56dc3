package com.snail.mobilesdk.core.util;

/**
 * 充电状态变化回调，state 为 1 表示充电中，0 表示未充电
 */
public interface ChargingStateListener {

    void onChargingStateChanged(int state);
}
