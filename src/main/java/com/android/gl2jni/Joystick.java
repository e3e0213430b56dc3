/*
 * Finds the first joystick input device and records the index, minimum and maximum of each motion
 * range in parallel arrays. It then checks which of a fixed table of gamepad key codes any
 * attached keyboard reports. Each axis and each supported button is sent to native code as its own
 * ";"-terminated entry through setaxis and setkeys. CheckInputDevice is the entry point and runs
 * only when KeyEvent.keyCodeToString exists. Each dump replaces the instance arrays, while the
 * key-code table is static and shared by all instances.
 */
package com.android.gl2jni;

import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;

import java.util.List;

public class Joystick {
	private static final Logger LOGGER = LoggerFactory.getLogger(Joystick.class);
	// Joystick key code
	static int[] gamepadButtonMapping = new int[35];
	/**
	 * Index i in this array, gamepadAxisMinVals and gamepadAxisMaxVals describes the same motion
	 * range of the last device dumped; all three stay null until dumpJoystickInfo runs.
	 */
	public int[] gamepadAxisIndices = null;
	public float[] gamepadAxisMinVals = null;
	public float[] gamepadAxisMaxVals = null;
	/**
	 * Holds the key codes from gamepadButtonMapping that deviceHasKey reported, in table order;
	 * stays null until dumpGamepadButtons runs.
	 */
	public int[] gamepadButtonIndices = null;

	static {
		// Exactly 35 assignments fill the 35 slots in order, so adding an entry also requires
		// enlarging the array, or the static initializer throws ArrayIndexOutOfBoundsException.
		int i = 0;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_BUTTON_1;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_BUTTON_2;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_BUTTON_3;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_BUTTON_4;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_BUTTON_5;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_BUTTON_6;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_BUTTON_7;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_BUTTON_8;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_BUTTON_9;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_BUTTON_10;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_BUTTON_11;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_BUTTON_12;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_BUTTON_13;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_BUTTON_14;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_BUTTON_15;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_BUTTON_16;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_BUTTON_A;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_BUTTON_B;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_BUTTON_C;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_BUTTON_X;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_BUTTON_Y;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_BUTTON_Z;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_BUTTON_L1;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_BUTTON_L2;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_BUTTON_R1;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_BUTTON_R2;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_BUTTON_START;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_BUTTON_SELECT;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_BUTTON_MODE;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_HOME;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_DPAD_UP;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_DPAD_DOWN;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_DPAD_LEFT;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_DPAD_RIGHT;
		gamepadButtonMapping[i++] = KeyEvent.KEYCODE_DPAD_CENTER;
	}


	public  Joystick(){

	}

	/**
	 * Builds one "NAME:(min,max);" entry per motion range; for example, an X axis ranging from -1
	 * to 1 yields "AXIS_X:(-1.0,1.0);".
	 */
	public String dumpJoystickInfo(InputDevice dev) {
		String axis = "";
		int a,b,i=0;
		int size;
		List<InputDevice.MotionRange> motionRanges = dev.getMotionRanges();
		size = motionRanges.size();
		gamepadAxisIndices = new int[size];
		gamepadAxisMinVals = new float[size];
		gamepadAxisMaxVals = new float[size];
		for (InputDevice.MotionRange range : motionRanges) {
			axis += MotionEvent.axisToString(range.getAxis()) + ":(" + range.getMin() + "," + range.getMax() + ");";
			gamepadAxisIndices[i] = range.getAxis();
			gamepadAxisMinVals[i] = range.getMin();
			gamepadAxisMaxVals[i] = range.getMax();
			i++;
		}
		
		LOGGER.debug(axis);
		
		// pass each "name:(min,max);" entry to native code
		a = 0;
		// Each pass sends the substring up to and including the next ';' and then moves a past it,
		// so "A;B;" produces the calls "A;" and "B;". The loop stops when no further ';' is found.
		while (true) {
			b = axis.indexOf(";", a);
			if (b != -1) {
				GL2JNILib.setaxis(axis.substring(a, b+1));
			} else {
				break;
			}
			a = b + 1;
		}

		return axis;
	}

	public InputDevice findBySource(int sourceMask) {
		int[] devices = InputDevice.getDeviceIds();
		for (int i = 0; i < devices.length; i++) {
			InputDevice dev = InputDevice.getDevice(devices[i]);
			// Clears the source-class bits before testing against sourceMask, so only the
			// device-specific bits must overlap. The first device in id order that matches wins.
			if ((dev.getSources() & ~InputDevice.SOURCE_CLASS_MASK & sourceMask) != 0) {
				return dev;
			}
		}
		// Null means no device matched; CheckInputDevice checks for this before dumping axes.
		return null;
	}

	public String dumpGamepadButtons() {
		String axis = "";
		int a, b, i =0;
		int size = 0;
		// This first pass only counts the supported keys, so gamepadButtonIndices can be allocated
		// at its exact length.
		for (i = 0; i < Joystick.gamepadButtonMapping.length; i++)
			if (KeyCharacterMap.deviceHasKey(Joystick.gamepadButtonMapping[i]))
				size++;
		gamepadButtonIndices = new int[size];
		
		i=0;
		size=0;
		// The second pass repeats the same test and now uses size as the write index, so both
		// passes must agree on which keys are present.
		for (i = 0; i < Joystick.gamepadButtonMapping.length; i++)
		{
			int keyCode = Joystick.gamepadButtonMapping[i];
			if (KeyCharacterMap.deviceHasKey(keyCode)) {
				axis += KeyEvent.keyCodeToString(keyCode);
				axis += ";";
				gamepadButtonIndices[size] = keyCode;
				size++;
			}
		}
		
		LOGGER.debug(axis);

		// pass each "KEYCODE_xxx;" entry to native code
		a = 0;
		// Sends entries such as "KEYCODE_BUTTON_A;" one at a time, splitting on ';' as
		// dumpJoystickInfo does.
		while (true) {
			b = axis.indexOf(";", a);
			if (b != -1) {
				GL2JNILib.setkeys(axis.substring(a, b+1));
			} else {
				break;
			}
			a = b + 1;
		}

		return axis;
	}
	public InputDevice findJoystick() {
		return findBySource(InputDevice.SOURCE_JOYSTICK);
	}


	protected void onResumeE() {
		
	}

	protected void onPauseE() {

	}

	/**
	 * The reflection probe guards the whole block, so on platforms without keyCodeToString neither
	 * axes nor buttons are logged or sent to native code.
	 */
	public void CheckInputDevice() {
		boolean	hasAPI12 = false;
		// KeyEvent.keyCodeToString is only available from API 12

		try {
			hasAPI12 = KeyEvent.class.getMethod( "keyCodeToString", int.class ) != null;
		} catch( NoSuchMethodException e ) { hasAPI12 = false; }
		if (hasAPI12) {
			String axis = "\n";
			InputDevice joy = null;
			joy = findJoystick(); 
			if (joy != null) {
				axis = "\nAXIS:" + joy.getName() + "\n";
				axis += dumpJoystickInfo(joy);
			}


			// buttons
			axis += "\n";
			// Buttons are dumped even when no joystick is found, because deviceHasKey asks about
			// keys on any attached keyboard and not only on the joystick.
			axis += dumpGamepadButtons();
			LOGGER.debug(axis);
		}
	}
}
