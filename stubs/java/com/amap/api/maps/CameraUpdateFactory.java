/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose renderer needs native code that is
 * not available here. The map keeps its camera, markers and listeners in memory and drives the
 * custom renderer from the main thread; see MapView and AMap.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory
{
	public static CameraUpdate changeLatLng(LatLng latLng)
	{
		return new CameraUpdate(latLng, Float.NaN, Float.NaN, Float.NaN);
	}

	public static CameraUpdate changeBearing(float bearing)
	{
		return new CameraUpdate(null, Float.NaN, Float.NaN, bearing);
	}

	public static CameraUpdate changeTilt(float tilt)
	{
		return new CameraUpdate(null, Float.NaN, tilt, Float.NaN);
	}

	public static CameraUpdate newCameraPosition(CameraPosition position)
	{
		return new CameraUpdate(position.target, position.zoom, position.tilt, position.bearing);
	}
}
