/*
 * Stand-in for the AMap location SDK (com.amap.api.location), which is a positioning service not
 * available here. The client hands on the fixes of Android's LocationManager (GPS provider) as
 * AMapLocation values; it does no address lookup, so the address fields stay empty.
 */
package com.amap.api.location;

public interface AMapLocationListener
{
	void onLocationChanged(AMapLocation location);
}
