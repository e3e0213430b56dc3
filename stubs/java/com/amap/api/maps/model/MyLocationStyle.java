/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose renderer needs native code that is
 * not available here. The map keeps its camera, markers and listeners in memory and drives the
 * custom renderer from the main thread; see MapView and AMap.
 */
package com.amap.api.maps.model;

public class MyLocationStyle
{
	/** Locate once and move the camera to the fix. */
	public static final int LOCATION_TYPE_LOCATE = 1;

	private boolean showMyLocation = true;
	private int myLocationType = LOCATION_TYPE_LOCATE;

	public MyLocationStyle showMyLocation(boolean show)
	{
		showMyLocation = show;
		return this;
	}

	public MyLocationStyle myLocationType(int type)
	{
		myLocationType = type;
		return this;
	}

	public boolean isMyLocationShowing()
	{
		return showMyLocation;
	}

	public int getMyLocationType()
	{
		return myLocationType;
	}
}
