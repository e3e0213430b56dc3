/*
 * Forwards joystick-class motion to the engine one axis at a time, with repeats dropped per
 * device. CheckChange filters the event and picks which axes to read: the device's joystick motion
 * ranges, or a fixed list when none are known. check then calls GL2JNILib.axis only for values
 * that changed since the last event from that device.
 */
package com.android.gl2jni;

import android.util.SparseArray;
import android.view.InputDevice;
import android.view.MotionEvent;

import java.util.List;

/**
 * Passes gamepad and joystick axis changes to the engine: GL2JNILib.axis(device id, axis, value)
 * for each axis whose value differs from the last one seen on that device.
 */
public class EventAxis
{
	/**
	 * Fallback axes, read when the event has no device or the device reports no motion ranges.
	 */
	private static final int[] DEFAULT_AXES = {
			MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_Z, MotionEvent.AXIS_RZ,
			MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_Y, MotionEvent.AXIS_LTRIGGER, MotionEvent.AXIS_RTRIGGER
	};

	/**
	 * Maps device id to a map of axis to the last value sent; an entry is created on a device's
	 * first event and is never removed.
	 */
	private final SparseArray<SparseArray<Float>> _lastValues = new SparseArray<SparseArray<Float>>();

	public void CheckChange(MotionEvent event)
	{
		// Only ACTION_MOVE events from a joystick-class source are handled; anything else returns
		// before any state is created.
		if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) == 0
				|| event.getActionMasked() != MotionEvent.ACTION_MOVE)
		{
			return;
		}
		int deviceId = event.getDeviceId();
		SparseArray<Float> last = _lastValues.get(deviceId);
		if (last == null)
		{
			last = new SparseArray<Float>();
			_lastValues.put(deviceId, last);
		}
		InputDevice device = event.getDevice();
		if (device != null && !device.getMotionRanges().isEmpty())
		{
			List<InputDevice.MotionRange> ranges = device.getMotionRanges();
			for (InputDevice.MotionRange range : ranges)
			{
				if ((range.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0)
				{
					check(event, deviceId, range.getAxis(), last);
				}
			}
		}
		else
		{
			for (int axis : DEFAULT_AXES)
			{
				check(event, deviceId, axis, last);
			}
		}
	}

	private void check(MotionEvent event, int deviceId, int axis, SparseArray<Float> last)
	{
		float value = event.getAxisValue(axis);
		Float previous = last.get(axis);
		// The first reading of an axis is always sent; after that, exact float equality decides,
		// so 0.5 then 0.5 sends once, while 0.5 then 0.50001 sends twice.
		if (previous == null || previous.floatValue() != value)
		{
			last.put(axis, value);
			GL2JNILib.axis(deviceId, axis, value);
		}
	}
}
