/*
 * All camera state is static and guarded by the class lock. startPreview opens the camera and
 * attaches an off-screen SurfaceTexture and a preview callback; stopPreview releases all of it;
 * setCamera restarts a running preview on the newly chosen camera. Frames arrive on the camera's
 * callback thread and go through deliverFrame, which matches them against the current camera under
 * the lock. They are then converted outside the lock and passed to the callback set by
 * setupCallback. canUseCamera probes by briefly opening and releasing a camera.
 */
package com.drasafen;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import java.io.IOException;

/**
 * The AR camera feed: opens the chosen camera (0 back, 1 front), runs its preview into an
 * off-screen texture and hands each preview frame, converted from NV21 to ARGB (4 bytes a pixel,
 * A R G B), to the frame callback.
 */
@SuppressWarnings("deprecation")
public class CameraSupport
{
    private static final String TAG = "CameraSupport";
    private static final int PREVIEW_TEXTURE_NAME = 10;

    /**
     * Non-null exactly while a preview runs; startPreview and canUseCamera use it as the "already
     * open" test.
     */
    private static Camera sCamera = null;
    private static int sFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Read on every frame, so it can be swapped or cleared while the preview runs; while null,
     * frames are dropped.
     */
    private static FrameCallback sCallback = null;
    private static SurfaceTexture sTexture = null;

    /**
     * True when a camera can be opened now (or is already open here).
     */
    public static synchronized boolean canUseCamera()
    {
        if (sCamera != null)
        {
            return true;
        }
        int id = findCamera(sFacing);
        if (id < 0)
        {
            return false;
        }
        try
        {
            // Opening throws a RuntimeException when the camera is busy or refused, so opening and
            // releasing it at once tests real availability.
            Camera camera = Camera.open(id);
            camera.release();
            return true;
        }
        catch (RuntimeException e)
        {
            Log.e(TAG, "camera " + id + " cannot be opened: " + e.getMessage());
            return false;
        }
    }

    /**
     * True when the app holds the camera permission and the device has a camera.
     */
    public static boolean isCameraAvailable(Activity activity)
    {
        if (activity == null || activity.checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            return false;
        }
        return Camera.getNumberOfCameras() > 0;
    }

    /**
     * Chooses the camera (0 back, 1 front); a running preview moves to it.
     */
    public static synchronized void setCamera(int frontBack)
    {
        // Any value other than 1 selects the back camera.
        int facing = frontBack == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        if (facing == sFacing)
        {
            return;
        }
        sFacing = facing;
        if (sCamera != null)
        {
            // Restarting is what opens the newly chosen camera, because startPreview reads
            // sFacing.
            stopPreview();
            startPreview();
        }
    }

    public static synchronized void setupCallback(FrameCallback callback)
    {
        sCallback = callback;
    }

    public static synchronized void startPreview()
    {
        if (sCamera != null)
        {
            return;
        }
        int id = findCamera(sFacing);
        if (id < 0)
        {
            Log.e(TAG, "no camera facing " + sFacing);
            return;
        }
        try
        {
            sCamera = Camera.open(id);
            // The preview needs a target, and this texture serves as one without any view on
            // screen.
            sTexture = new SurfaceTexture(PREVIEW_TEXTURE_NAME);
            sCamera.setPreviewTexture(sTexture);
            sCamera.setPreviewCallback(new Camera.PreviewCallback()
            {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera)
                {
                    deliverFrame(data, camera);
                }
            });
            sCamera.startPreview();
        }
        catch (IOException e)
        {
            Log.e(TAG, "startPreview failed: " + e.getMessage());
            // A start that fails partway must release the camera and texture; otherwise a non-null
            // sCamera would make every later startPreview return early.
            stopPreview();
        }
        catch (RuntimeException e)
        {
            Log.e(TAG, "startPreview failed: " + e.getMessage());
            stopPreview();
        }
    }

    public static synchronized void stopPreview()
    {
        if (sCamera != null)
        {
            sCamera.setPreviewCallback(null);
            sCamera.stopPreview();
            sCamera.release();
            sCamera = null;
        }
        if (sTexture != null)
        {
            sTexture.release();
            sTexture = null;
        }
    }

    private static void deliverFrame(byte[] nv21, Camera camera)
    {
        FrameCallback callback;
        Camera.Size size;
        synchronized (CameraSupport.class)
        {
            callback = sCallback;
            // A frame from a camera that has since been stopped or replaced no longer matches
            // sCamera and is ignored.
            if (callback == null || nv21 == null || camera != sCamera)
            {
                return;
            }
            size = camera.getParameters().getPreviewSize();
        }
        // NV21 needs width*height luma bytes plus half as many chroma bytes; for 640x480 that is
        // 460800 bytes.
        if (nv21.length < size.width * size.height * 3 / 2)
        {
            Log.e(TAG, "short preview frame: " + nv21.length);
            return;
        }
        // The conversion runs outside the lock, so converting a large frame does not block start
        // or stop calls.
        callback.onPreviewFrame(nv21ToArgb(nv21, size.width, size.height), size.width, size.height);
    }

    private static int findCamera(int facing)
    {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++)
        {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing)
            {
                return i;
            }
        }
        // When no camera has the wanted facing, camera 0 is used instead; -1 is returned only when
        // the device has no camera.
        return count > 0 ? 0 : -1;
    }

    static byte[] nv21ToArgb(byte[] nv21, int width, int height)
    {
        byte[] argb = new byte[width * height * 4];
        int frameSize = width * height;
        for (int j = 0; j < height; j++)
        {
            // Each chroma row serves two image rows, so rows 2 and 3 both read chroma row 1, which
            // starts at frameSize + width.
            int uvRow = frameSize + (j >> 1) * width;
            for (int i = 0; i < width; i++)
            {
                int y = (nv21[j * width + i] & 0xff) - 16;
                if (y < 0)
                {
                    y = 0;
                }
                // Each chroma pair serves two pixels, V first, then U. For width 4 at j=3, i=3:
                // uvRow is 20, so V is at 22 and U at 23.
                int uvIndex = uvRow + (i & ~1);
                int v = (nv21[uvIndex] & 0xff) - 128;
                int u = (nv21[uvIndex + 1] & 0xff) - 128;
                // The results are fixed-point: each sum is shifted right by 10 and clamped to
                // 0..255. For example, Y=235 with neutral chroma gives y=219, 1192*219=261048, and
                // 261048>>10=254 for all three channels.
                int y1192 = 1192 * y;
                int r = clamp((y1192 + 1634 * v) >> 10);
                int g = clamp((y1192 - 833 * v - 400 * u) >> 10);
                int b = clamp((y1192 + 2066 * u) >> 10);
                int p = (j * width + i) * 4;
                // Alpha is always opaque.
                argb[p] = (byte) 0xff;
                argb[p + 1] = (byte) r;
                argb[p + 2] = (byte) g;
                argb[p + 3] = (byte) b;
            }
        }
        return argb;
    }

    private static int clamp(int value)
    {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
