/*
 * Registers for the orientation sensor at the fastest rate between onResumeE and onPauseE, and
 * forwards every sample with its three values to native orientation.
 */
package com.android.gl2jni;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class Orientation implements SensorEventListener {
	private SensorManager		m_sensorManager;
	private Activity			m_activity;

	public Orientation (Activity activity) {
		m_activity = activity;

		m_sensorManager = (SensorManager) m_activity.getSystemService( Context.SENSOR_SERVICE );

	}
	
	protected void onResumeE() {
		Sensor s = m_sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// Without this sensor the method returns without registering, so no samples arrive.
		if (s == null) {
			return;
		} 
		m_sensorManager.registerListener(this, s,
			SensorManager.SENSOR_DELAY_FASTEST);
	}

	protected void onPauseE() {
		m_sensorManager.unregisterListener(this);
	}
	
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	public void onSensorChanged(SensorEvent event) {
		// Unlike LineAcceleration, the timestamp is passed unconverted in nanoseconds and no
		// samples are filtered out.
		GL2JNILib.orientation(event.timestamp, event.values[0], event.values[1], event.values[2]);
		
	}
}
