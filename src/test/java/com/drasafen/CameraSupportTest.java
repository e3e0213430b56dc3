/*
 * Drives CameraSupport through a GameHost that has a camera. The engine message CAMERA_CAPTURE
 * with 1 opens the camera, and each preview frame is converted from NV21 to ARGB and passed to
 * GL2JNILib.refreshCamera. CAMERA_CAPTURE with 0 leaves sCamera null. The private static sCamera
 * is read by reflection to reach the shadow camera. tearDown stops the preview and clears the
 * callback, so the static camera state does not carry over to the next test.
 */
package com.drasafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.pelverel.BackgroundWork;
import com.pelverel.GameHost;
import com.sdk.jni.CProjectToAndroid;
import com.sdk.utils.CVarList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * The AR camera feed: the engine opens the camera (CAMERA_CAPTURE 1) and gets every preview
 * frame as ARGB; CAMERA_CAPTURE 0 closes it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CameraSupportTest
{
	@Rule
	public final BackgroundWork backgroundWork = new BackgroundWork();

	@After
	public void tearDown()
	{
		CameraSupport.stopPreview();
		CameraSupport.setupCallback(null);
	}

	@Test
	public void previewFramesReachTheEngineAsArgbUntilClosed() throws Exception
	{
		GameHost host = new GameHost().withCamera().device();
		host.launch();

		host.engineSends(CProjectToAndroid.PLATFORM_FUNC_CAMERA_CAPTURE, new CVarList().addInt(1));
		// sCamera is private and static, so reflection with a null receiver reads it.
		Field field = CameraSupport.class.getDeclaredField("sCamera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(null);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 holds a full luma plane plus half as many chroma bytes, so width*height*3/2 in
		// total; a 2x2 frame gives 4+2=6, as in the next test.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 128 in every byte gives mid-level luma with neutral chroma.
		Arrays.fill(frame, (byte) 128);
		shadowOf(camera).invokePreviewCallback(frame);

		// ARGB uses 4 bytes per pixel; the expected call shows that length both as the array size
		// and as the final argument.
		int argb = size.width * size.height * 4;
		String expected = "GL2JNILib.refreshCamera(byte[" + argb + "], " + size.width + ", " + size.height + ", " + argb + ")";
		List<String> calls = host.engineCalls();
		assertTrue(calls.toString(), calls.contains(expected));

		host.engineSends(CProjectToAndroid.PLATFORM_FUNC_CAMERA_CAPTURE, new CVarList().addInt(0));
		// Closing the capture leaves sCamera null.
		assertEquals(null, field.get(null));
	}

	@Test
	public void nv21ConvertsToOpaqueArgb()
	{
		// 2x2 frame: luma 16 (black) and 235 (white), neutral chroma
		byte[] nv21 = {16, (byte) 235, (byte) 235, 16, (byte) 128, (byte) 128};
		// 2x2 pixels at 4 bytes each gives the 16-byte length; each pixel's 4-byte group starts
		// with alpha, then red.
		byte[] argb = CameraSupport.nv21ToArgb(nv21, 2, 2);
		assertEquals(16, argb.length);
		assertEquals((byte) 0xff, argb[0]);
		assertEquals(0, argb[1]);
		assertEquals((byte) 0xff, argb[4]);
		// White luma 235 scales up to at least 254 in each colour channel of the second pixel.
		assertTrue((argb[5] & 0xff) >= 254);
		assertTrue((argb[6] & 0xff) >= 254);
		assertTrue((argb[7] & 0xff) >= 254);
	}
}
