package com.sdk.utils;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import com.sdk.define.PlatFromDefine;

/**
 * Device facts for the game shell: screen size, system version, emulator check, and the
 * immersive full-screen mode of the game activity.
 */
public class DeviceInfo
{
	/**
	 * Hides the navigation and status bars of the game activity (sticky immersive mode); does
	 * nothing before the game activity exists.
	 */
	public static void hideNavbar()
	{
		Activity activity = PlatFromDefine.getGameActivity();
		if (activity == null || activity.getWindow() == null)
		{
			return;
		}
		View decorView = activity.getWindow().getDecorView();
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	public static int getSystemVersion()
	{
		return Build.VERSION.SDK_INT;
	}

	/**
	 * True when the build properties name an emulator image (generic/sdk builds, goldfish or
	 * ranchu hardware, Genymotion).
	 */
	public static boolean isAndroidEmulator()
	{
		return startsWith(Build.FINGERPRINT, "generic")
				|| startsWith(Build.FINGERPRINT, "unknown")
				|| contains(Build.MODEL, "google_sdk")
				|| contains(Build.MODEL, "Emulator")
				|| contains(Build.MODEL, "Android SDK built for")
				|| contains(Build.MANUFACTURER, "Genymotion")
				|| (startsWith(Build.BRAND, "generic") && startsWith(Build.DEVICE, "generic"))
				|| "google_sdk".equals(Build.PRODUCT)
				|| startsWith(Build.PRODUCT, "sdk")
				|| contains(Build.HARDWARE, "goldfish")
				|| contains(Build.HARDWARE, "ranchu");
	}

	public static int getScreenWidth(Activity activity)
	{
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenHeight(Activity activity)
	{
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	private static boolean startsWith(String value, String prefix)
	{
		return value != null && value.startsWith(prefix);
	}

	private static boolean contains(String value, String part)
	{
		return value != null && value.contains(part);
	}
}
