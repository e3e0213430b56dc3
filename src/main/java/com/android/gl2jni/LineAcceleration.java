/*
 * Registers for the linear acceleration sensor at the fastest rate in onResumeE and unregisters in
 * onPauseE. Each sample is forwarded to native lineaccel unless its magnitude falls below a small
 * threshold.
 */
package com.android.gl2jni;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class LineAcceleration implements SensorEventListener {
	private SensorManager	m_sensorManager;
	private Activity		m_activity;

	public LineAcceleration(Activity activity) {
		m_activity = activity;
		m_sensorManager = (SensorManager) m_activity.getSystemService(Context.SENSOR_SERVICE);

	}

	protected void onResumeE() {
		Sensor sensor;
		
		// On a device without this sensor nothing is registered, and no samples ever arrive.
		sensor = m_sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
		if (sensor != null) {
			m_sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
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
		float x,y,z;
		x = event.values[0];
		y = event.values[1];
		z = event.values[2];
		

		// For example, (0.01, 0.01, 0.01) has a magnitude of about 0.017, which is below 0.02, so
		// that sample is dropped.
		float g = (float) Math.sqrt(x * x + y * y + z * z);
		if (g < 0.02f) {
			// too low to be significant
			return;
		}

		// event.timestamp is in nanoseconds, and dividing by 1,000,000 passes milliseconds;
		// 5,000,000,000 ns becomes 5000.
		GL2JNILib.lineaccel(event.timestamp / 1000000, x, y, z);

	}
}
