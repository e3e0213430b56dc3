/*
 * Reads the first gyroscope the device reports, at the fastest rate, between onResumeE and
 * onPauseE. It forwards each sample's three rates, with a millisecond timestamp, to native code
 * and drops samples with negligible rotation.
 */
package com.android.gl2jni;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

public class Gyroscope implements SensorEventListener {

    private Activity m_activity;
    private SensorManager m_sensorManager;

    public Gyroscope(Activity activity) {
        m_activity = activity;
        m_sensorManager = (SensorManager)m_activity.getSystemService(Context.SENSOR_SERVICE);
    }

    protected void onResumeE() {

        List<Sensor> gyroscopes = m_sensorManager.getSensorList(Sensor.TYPE_GYROSCOPE);
        // Without a gyroscope nothing is registered and no samples arrive.
        if (gyroscopes.size() > 0) {
            // Success! There's a gyroscope.
            Sensor gyroscope = gyroscopes.get(0);
            m_sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    protected void onPauseE() {
        m_sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        long nTimestamp = event.timestamp;
        // Event timestamps are in nanoseconds; dividing by 1,000,000 gives milliseconds, so
        // 1,500,000,000 becomes 1500.
        nTimestamp = nTimestamp / 1000000;

        // Axis of the rotation sample, not normalized yet.
        float axisX = x;
        float axisY = y;
        float axisZ = z;

        // Calculate the angular speed of the sample
        float omegaMagnitude = (float)Math.sqrt(axisX * axisX + axisY * axisY + axisZ * axisZ);

        // Skip samples whose angular speed is negligible
        float EPSILON = 0.01f;
        // For example, (0.005, 0.005, 0.005) has magnitude of about 0.0087, which is below 0.01,
        // so that sample is dropped.
        if (omegaMagnitude < EPSILON)
        {
            return;
        }

        GL2JNILib.gyroscope(nTimestamp,x,y,z);
    }
}
