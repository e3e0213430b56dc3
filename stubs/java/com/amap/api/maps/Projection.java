/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose renderer needs native code that is
 * not available here. The map keeps its camera, markers and listeners in memory and drives the
 * custom renderer from the main thread; see MapView and AMap.
 */
package com.amap.api.maps;

import android.graphics.Point;
import android.graphics.PointF;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Web Mercator projection of the map's current camera: world pixels are 256 * 2^zoom around the
 * globe; the camera target sits on the map's centre point and the view turns by the bearing.
 * OpenGL locations are given in the same pixels as screen locations (tilt is not modelled).
 */
public class Projection
{
	private final AMap map;

	Projection(AMap map)
	{
		this.map = map;
	}

	public PointF toOpenGLLocation(LatLng latLng)
	{
		Point p = toScreenLocation(latLng);
		return new PointF(p.x, p.y);
	}

	public Point toScreenLocation(LatLng latLng)
	{
		CameraPosition camera = map.getCameraPosition();
		double scale = worldSize(camera.zoom);
		double dx = worldX(latLng.longitude, scale) - worldX(camera.target.longitude, scale);
		double dy = worldY(latLng.latitude, scale) - worldY(camera.target.latitude, scale);
		double angle = Math.toRadians(-camera.bearing);
		double rx = dx * Math.cos(angle) - dy * Math.sin(angle);
		double ry = dx * Math.sin(angle) + dy * Math.cos(angle);
		return new Point((int) Math.round(map.centerX() + rx), (int) Math.round(map.centerY() + ry));
	}

	public LatLng fromScreenLocation(Point point)
	{
		CameraPosition camera = map.getCameraPosition();
		double scale = worldSize(camera.zoom);
		double rx = point.x - map.centerX();
		double ry = point.y - map.centerY();
		double angle = Math.toRadians(camera.bearing);
		double dx = rx * Math.cos(angle) - ry * Math.sin(angle);
		double dy = rx * Math.sin(angle) + ry * Math.cos(angle);
		double x = worldX(camera.target.longitude, scale) + dx;
		double y = worldY(camera.target.latitude, scale) + dy;
		double longitude = x / scale * 360.0 - 180.0;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / scale))));
		return new LatLng(latitude, longitude);
	}

	private static double worldSize(float zoom)
	{
		return 256.0 * Math.pow(2, zoom);
	}

	private static double worldX(double longitude, double scale)
	{
		return (longitude + 180.0) / 360.0 * scale;
	}

	private static double worldY(double latitude, double scale)
	{
		double lat = Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude)));
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * scale;
	}
}
