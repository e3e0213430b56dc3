/*
 * Stand-in for the AMap location SDK (com.amap.api.location), which is a positioning service not
 * available here. The client hands on the fixes of Android's LocationManager (GPS provider) as
 * AMapLocation values; it does no address lookup, so the address fields stay empty.
 */
package com.amap.api.location;

public class AMapLocationClientOption
{
	public enum AMapLocationMode
	{
		Hight_Accuracy
	}

	private boolean mockEnable = false;
	private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
	private long interval = 2000;

	public AMapLocationClientOption setMockEnable(boolean enable)
	{
		mockEnable = enable;
		return this;
	}

	public boolean isMockEnable()
	{
		return mockEnable;
	}

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode)
	{
		locationMode = mode;
		return this;
	}

	public AMapLocationMode getLocationMode()
	{
		return locationMode;
	}

	/** Minimum time between fixes in milliseconds. */
	public AMapLocationClientOption setInterval(long millis)
	{
		interval = millis;
		return this;
	}

	public long getInterval()
	{
		return interval;
	}
}
