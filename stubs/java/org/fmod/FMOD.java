/*
 * Stand-in for FMOD Studio's Java glue (org.fmod.FMOD from fmod.jar), which is not available
 * here. The sound engine itself is native and is not present either; init and close only keep
 * the context and log.
 */
package org.fmod;

import android.content.Context;
import android.util.Log;

public class FMOD
{
	private static final String TAG = "FMOD";
	private static Context gContext;

	public static void init(Context context)
	{
		gContext = context;
		Log.d(TAG, "init");
	}

	public static void close()
	{
		gContext = null;
		Log.d(TAG, "close");
	}
}
