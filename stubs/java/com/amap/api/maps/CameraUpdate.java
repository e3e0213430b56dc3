/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose renderer needs native code that is
 * not available here. The map keeps its camera, markers and listeners in memory and drives the
 * custom renderer from the main thread; see MapView and AMap.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * A change of the camera: each part left null or NaN keeps the camera's current value.
 */
public class CameraUpdate
{
	final LatLng target;
	final float zoom;
	final float tilt;
	final float bearing;

	CameraUpdate(LatLng target, float zoom, float tilt, float bearing)
	{
		this.target = target;
		this.zoom = zoom;
		this.tilt = tilt;
		this.bearing = bearing;
	}

	CameraPosition applyTo(CameraPosition current)
	{
		return new CameraPosition(target != null ? target : current.target,
				Float.isNaN(zoom) ? current.zoom : zoom,
				Float.isNaN(tilt) ? current.tilt : tilt,
				Float.isNaN(bearing) ? current.bearing : bearing);
	}
}
