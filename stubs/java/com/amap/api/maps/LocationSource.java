/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose renderer needs native code that is
 * not available here. The map keeps its camera, markers and listeners in memory and drives the
 * custom renderer from the main thread; see MapView and AMap.
 */
package com.amap.api.maps;

import android.location.Location;

/**
 * Supplies locations to the map's my-location layer; the map activates it when the layer is
 * enabled and deactivates it when the layer is disabled or the map is destroyed.
 */
public interface LocationSource
{
	interface OnLocationChangedListener
	{
		void onLocationChanged(Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
