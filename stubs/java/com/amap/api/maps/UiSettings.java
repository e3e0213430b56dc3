/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose renderer needs native code that is
 * not available here. The map keeps its camera, markers and listeners in memory and drives the
 * custom renderer from the main thread; see MapView and AMap.
 */
package com.amap.api.maps;

public class UiSettings
{
	boolean myLocationButtonEnabled = true;
	boolean scrollGesturesEnabled = true;
	boolean zoomControlsEnabled = true;
	boolean allGesturesEnabled = true;
	boolean gestureScaleByMapCenter = false;
	int logoBottomMargin = 0;

	public void setMyLocationButtonEnabled(boolean enabled)
	{
		myLocationButtonEnabled = enabled;
	}

	public void setScrollGesturesEnabled(boolean enabled)
	{
		scrollGesturesEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled)
	{
		zoomControlsEnabled = enabled;
	}

	public void setAllGesturesEnabled(boolean enabled)
	{
		allGesturesEnabled = enabled;
		scrollGesturesEnabled = enabled;
	}

	public void setLogoBottomMargin(int margin)
	{
		logoBottomMargin = margin;
	}

	public void setGestureScaleByMapCenter(boolean byCenter)
	{
		gestureScaleByMapCenter = byCenter;
	}
}
