/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose renderer needs native code that is
 * not available here. The map keeps its camera, markers and listeners in memory and drives the
 * custom renderer from the main thread; see MapView and AMap.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class AMapUtils
{
	private static final double EARTH_RADIUS_METERS = 6378137.0;

	/** Great-circle distance in metres between two points. */
	public static float calculateLineDistance(LatLng from, LatLng to)
	{
		double lat1 = Math.toRadians(from.latitude);
		double lat2 = Math.toRadians(to.latitude);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(to.longitude - from.longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (float) (2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1.0, Math.sqrt(a))));
	}
}
