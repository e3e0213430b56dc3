/*
 * Holds battery level, charging state and temperature in static fields that others set and read.
 * Until the setters are called, the getters return 100, false and 30.0.
 */
package com.snail.mobilesdk.core.util;

public class BatteryUtil {

    /**
     * 电池电量
     */
    private static int batteryLevel = 100;
    /**
     * 是否正在充电
     */
    private static boolean isCharging = false;
    /**
     * 电池温度
     */
    private static float batteryTemp = 30.0f;

    public static int getBatteryLevel() {
        return batteryLevel;
    }

    public static float getBatteryTemp() {
        return batteryTemp;
    }

    public static boolean isCharging() {
        return isCharging;
    }

    /**
     * Values are stored exactly as given, with no range check and no synchronization.
     */
    public static void setBatteryLevel(int batteryLevel) {
        BatteryUtil.batteryLevel = batteryLevel;
    }

    public static void setBatteryTemp(float batteryTemp) {
        BatteryUtil.batteryTemp = batteryTemp;
    }

    public static void setCharging(boolean isCharging) {
        BatteryUtil.isCharging = isCharging;
    }
}
