/*
 * Stand-in for the AMap search SDK (com.amap.api.services), a POI search server not available
 * here. PoiSearch answers from a small POI data file (stubs/amap/pois.txt, or the file named by
 * the system property "amap.poi.file"): the POIs of the asked types within the bound, nearest
 * first, one page at a time.
 */
package com.amap.api.services.core;

public class PoiItem
{
	private final LatLonPoint point;
	private final String title;
	private final String typeCode;

	public PoiItem(LatLonPoint point, String title, String typeCode)
	{
		this.point = point;
		this.title = title;
		this.typeCode = typeCode;
	}

	public LatLonPoint getLatLonPoint()
	{
		return point;
	}

	public String getTitle()
	{
		return title;
	}

	public String getTypeCode()
	{
		return typeCode;
	}
}
