/*
 * Keeps at most one virtual display, created through a MediaProjection, while the
 * com.unity3d.player.UnityPlayer class is loadable. mirrorDisplay releases any earlier display. If
 * the device has no presentation displays, it creates a new 1x1 one and stores it in the shared
 * static field.
 */
package com.naver.glink.android.sdk.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.view.Display;

public class UnityScreenMirror
{

    private static VirtualDisplay virtualDisplay;

    public UnityScreenMirror()
    {
    }

    public static boolean isUnityPlayerPresent()
    {
        try
        {
            // Presence is tested by loading the class by name; no instance is created.
            Class.forName("com.unity3d.player.UnityPlayer");
            return true;
        }
        catch (ClassNotFoundException classnotfoundexception)
        {
            return false;
        }
    }

    // Under Unity, creates a 1x1 virtual display when no presentation display exists.
    @TargetApi(21)
    public static boolean mirrorDisplay(Context context, MediaProjection mediaprojection, int i)
    {
        boolean flag = true;
        if (isUnityPlayerPresent())
        {
            if (virtualDisplay != null)
            {
                // The field is cleared at once and the old display is released 100 ms later on a
                // Handler bound to the calling thread's Looper. Because of that, a following call
                // cannot release the same display again.
                final VirtualDisplay oldDisplay = virtualDisplay;
                virtualDisplay = null;
                (new Handler()).postDelayed(new Runnable() {

                    @Override
                    public void run()
                    {
                        oldDisplay.release();
                    }
                }, 100L);
            }
            Display[] displays = getPresentationDisplays(context);
            if (displays == null)
            {
                // Without a display manager this returns false, even though any earlier display is
                // already scheduled for release.
                return false;
            }
            if (displays.length == 0)
            {
                virtualDisplay = mediaprojection.createVirtualDisplay("plug-live-stream-unity", 1, 1, i, 2, null, null, null);
                return true;
            }
        }
        // Without the player class, or when presentation displays exist, true is returned and
        // nothing is created.
        return flag;
    }

    private static Display[] getPresentationDisplays(Context context)
    {
        DisplayManager displaymanager = (DisplayManager)context.getSystemService("display");
        if (displaymanager != null)
        {
            return displaymanager.getDisplays("android.hardware.display.category.PRESENTATION");
        } else
        {
            return null;
        }
    }
}
