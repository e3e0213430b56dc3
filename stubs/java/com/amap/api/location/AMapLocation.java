/*
 * Stand-in for the AMap location SDK (com.amap.api.location), which is a positioning service not
 * available here. The client hands on the fixes of Android's LocationManager (GPS provider) as
 * AMapLocation values; it does no address lookup, so the address fields stay empty.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location
{
	public static final int LOCATION_SUCCESS = 0;
	/** The app lacks the location permission. */
	public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
	/** The device has no location provider. */
	public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 14;
	public static final int LOCATION_TYPE_GPS = 1;

	private int errorCode = LOCATION_SUCCESS;
	private String errorInfo = "success";
	private int locationType = LOCATION_TYPE_GPS;

	public AMapLocation(Location location)
	{
		super(location);
	}

	public AMapLocation(String provider)
	{
		super(provider);
	}

	static AMapLocation failure(int errorCode, String errorInfo)
	{
		AMapLocation location = new AMapLocation("lbs");
		location.errorCode = errorCode;
		location.errorInfo = errorInfo;
		location.locationType = 0;
		return location;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public String getErrorInfo()
	{
		return errorInfo;
	}

	public int getLocationType()
	{
		return locationType;
	}

	public String getAddress()
	{
		return "";
	}

	public String getProvince()
	{
		return "";
	}

	public String getCity()
	{
		return "";
	}

	public String getDistrict()
	{
		return "";
	}

	public String getCityCode()
	{
		return "";
	}

	public String getAdCode()
	{
		return "";
	}
}
