/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose renderer needs native code that is
 * not available here. The map keeps its camera, markers and listeners in memory and drives the
 * custom renderer from the main thread; see MapView and AMap.
 */
package com.amap.api.maps.model;

/**
 * A marker added to the map; its id is "Marker" followed by a number counted per process.
 */
public class Marker
{
	private static int sCount = 0;

	private final String id;
	private final MarkerOptions options;

	public Marker(MarkerOptions options)
	{
		synchronized (Marker.class)
		{
			sCount++;
			this.id = "Marker" + sCount;
		}
		this.options = options;
	}

	public String getId()
	{
		return id;
	}

	public LatLng getPosition()
	{
		return options.getPosition();
	}
}
