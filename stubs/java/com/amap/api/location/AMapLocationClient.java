/*
 * Stand-in for the AMap location SDK (com.amap.api.location), which is a positioning service not
 * available here. The client hands on the fixes of Android's LocationManager (GPS provider) as
 * AMapLocation values; it does no address lookup, so the address fields stay empty.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * startLocation asks LocationManager for GPS fixes at the option's interval and hands each on to
 * the listener on the main thread; the last known fix, if any, comes first. Without the
 * permission or a GPS provider the listener gets one failed AMapLocation instead.
 */
public class AMapLocationClient
{
	private static final String TAG = "AMapLocationStandIn";

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private boolean started = false;

	private final LocationListener systemListener = new LocationListener()
	{
		@Override
		public void onLocationChanged(Location location)
		{
			deliver(new AMapLocation(location));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{
		}

		@Override
		public void onProviderEnabled(String provider)
		{
		}

		@Override
		public void onProviderDisabled(String provider)
		{
		}
	};

	public AMapLocationClient(Context context)
	{
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setLocationListener(AMapLocationListener listener)
	{
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option)
	{
		this.option = option;
	}

	public boolean isStarted()
	{
		return started;
	}

	public void startLocation()
	{
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null || manager.getProvider(LocationManager.GPS_PROVIDER) == null)
		{
			deliverLater(AMapLocation.failure(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "no GPS provider"));
			return;
		}
		try
		{
			if (started)
			{
				manager.removeUpdates(systemListener);
			}
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), 0f, systemListener, Looper.getMainLooper());
			started = true;
			Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last != null)
			{
				deliverLater(new AMapLocation(last));
			}
		} catch (SecurityException e)
		{
			Log.w(TAG, "no location permission: " + e.getMessage());
			deliverLater(AMapLocation.failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "no location permission"));
		}
	}

	public void stopLocation()
	{
		if (started)
		{
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			manager.removeUpdates(systemListener);
			started = false;
		}
	}

	public void onDestroy()
	{
		stopLocation();
		listener = null;
	}

	private void deliverLater(final AMapLocation location)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				deliver(location);
			}
		});
	}

	private void deliver(AMapLocation location)
	{
		if (listener != null)
		{
			listener.onLocationChanged(location);
		}
	}
}
