/*
 * Tells a single listener whether the screen is on or off. requestScreenStateUpdate stores the
 * listener and registers a receiver for the screen-on and screen-off broadcasts. It then reports
 * the present state right away from PowerManager.
 */
package com.sdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Reports the screen turning on and off (SCREEN_ON / SCREEN_OFF broadcasts).
 */
public class ScreenObserver
{
	public interface ScreenStateListener
	{
		void onScreenOn();

		void onScreenOff();
	}

	private final Context _context;
	private final ScreenBroadcastReceiver _receiver = new ScreenBroadcastReceiver();
	private ScreenStateListener _listener;

	public ScreenObserver(Context context)
	{
		_context = context;
	}

	/**
	 * Reports the current state at once, then each change.
	 */
	public void requestScreenStateUpdate(ScreenStateListener listener)
	{
		_listener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// The receiver is registered before the first report, so a change made during this call
		// still reaches the listener.
		_context.registerReceiver(_receiver, filter);

		PowerManager manager = (PowerManager) _context.getSystemService(Context.POWER_SERVICE);
		// With no power service, the screen is taken as on.
		if (manager == null || manager.isInteractive())
		{
			_listener.onScreenOn();
		}
		else
		{
			_listener.onScreenOff();
		}
	}

	private class ScreenBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Other actions are ignored; the filter admits only these two.
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()))
			{
				_listener.onScreenOn();
			}
			else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
			{
				_listener.onScreenOff();
			}
		}
	}
}
