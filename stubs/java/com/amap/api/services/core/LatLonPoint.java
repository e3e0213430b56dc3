/*
 * Stand-in for the AMap search SDK (com.amap.api.services), a POI search server not available
 * here. PoiSearch answers from a small POI data file (stubs/amap/pois.txt, or the file named by
 * the system property "amap.poi.file"): the POIs of the asked types within the bound, nearest
 * first, one page at a time.
 */
package com.amap.api.services.core;

public class LatLonPoint
{
	private final double latitude;
	private final double longitude;

	public LatLonPoint(double latitude, double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}
}
