/*
 * Accumulates gyroscope readings. registerListener zeroes the running sums and subscribes a static
 * listener, and each sensor event adds its x, y and z values to those sums. getGyroscopeData
 * returns the current sums. unregisterListener stops delivery and clears sensorManager, after
 * which getGyroscopeData reports zeros.
 */
package com.snail.mobilesdk.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.snail.mobilesdk.core.MobileSDK;

/**
 * 陀螺仪帮助类
 */

public class GyroscopeUtil {

    private static float totalX = 0f;
    private static float totalY = 0f;
    private static float totalZ = 0f;

    private static SensorManager sensorManager;
    private static SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float currX = event.values[0];
            float currY = event.values[1];
            float currZ = event.values[2];

            // Values are added once per event with no time weighting, so the totals depend on how
            // many events arrive as well as on the motion.
            totalX += currX;
            totalY += currY;
            totalZ += currZ;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    private static void clearData() {
        totalX = totalY = totalZ = 0f;
    }

    public static void registerListener() {
        clearData();

        sensorManager = (SensorManager) MobileSDK.getContext()
                .getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }

        // This is null on a device without a gyroscope.
        Sensor sensor = sensorManager
                .getDefaultSensor(Sensor.TYPE_GYROSCOPE);

        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public static void unregisterListener() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
            sensorManager = null;
        }
    }

    /**
     * 返回注册以来累计的三轴数据，未注册时为0
     */
    public static float[] getGyroscopeData() {
        // With no active registration the sums are cleared first, so stale totals are never
        // returned.
        if (sensorManager == null) {
            clearData();
        }

        return new float[]{totalX, totalY, totalZ};
    }
}
