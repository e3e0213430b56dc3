/*
 * Stand-in for the AMap search SDK (com.amap.api.services), a POI search server not available
 * here. PoiSearch answers from a small POI data file (stubs/amap/pois.txt, or the file named by
 * the system property "amap.poi.file"): the POIs of the asked types within the bound, nearest
 * first, one page at a time.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult
{
	private final PoiSearch.Query query;
	private final ArrayList<PoiItem> pois;

	PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois)
	{
		this.query = query;
		this.pois = pois;
	}

	public PoiSearch.Query getQuery()
	{
		return query;
	}

	public ArrayList<PoiItem> getPois()
	{
		return pois;
	}
}
