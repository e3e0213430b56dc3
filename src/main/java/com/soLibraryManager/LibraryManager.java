package com.soLibraryManager;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Loads the engine's native libraries: an updated copy from the SD card when one is there
 * (copied into the app's private "libs" dir first, since the SD card cannot hold executable
 * code), else the library installed with the app.
 */
public class LibraryManager
{
	private static final String TAG = "LibraryManager";

	/**
	 * @return true when the library was loaded. A library that cannot be loaded is logged and
	 *         false returned; its native methods then fail when called.
	 */
	public static boolean loadFromSdCard(Context context, String sdPath, String fileName, String libName)
	{
		try
		{
			File sdFile = new File(sdPath);
			if (sdFile.isFile())
			{
				File libFile = new File(context.getDir("libs", Context.MODE_PRIVATE), fileName);
				if (FileUtils.copyFile(sdPath, libFile.getAbsolutePath()))
				{
					try
					{
						System.load(libFile.getAbsolutePath());
						Log.d(TAG, "loaded " + libFile);
						return true;
					} catch (UnsatisfiedLinkError e)
					{
						Log.e(TAG, "cannot load " + libFile + ": " + e.getMessage());
					}
				}
			}
			System.loadLibrary(libName);
			Log.d(TAG, "loaded " + libName);
			return true;
		} catch (UnsatisfiedLinkError e)
		{
			Log.e(TAG, "cannot load " + libName + ": " + e.getMessage());
		} catch (SecurityException e)
		{
			Log.e(TAG, "cannot load " + libName + ": " + e.getMessage());
		}
		return false;
	}
}
