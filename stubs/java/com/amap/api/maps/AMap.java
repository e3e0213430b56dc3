/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose renderer needs native code that is
 * not available here. The map keeps its camera, markers and listeners in memory and drives the
 * custom renderer from the main thread; see MapView and AMap.
 */
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.util.Log;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapView: camera, markers, settings and listeners, all in memory. Camera moves
 * apply at once (zoom kept within the min and max levels) and are reported to the camera
 * listener. Clicks on the view come in through MapView.
 */
public class AMap
{
	private static final String TAG = "AMapStandIn";

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnCameraChangeListener
	{
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapLoadedListener
	{
		void onMapLoaded();
	}

	public interface OnMarkerClickListener
	{
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapLongClickListener
	{
		void onMapLongClick(LatLng latLng);
	}

	public interface OnMapClickListener
	{
		void onMapClick(LatLng latLng);
	}

	/** A marker within this many pixels of a click is the one clicked. */
	private static final int MARKER_HIT_RADIUS = 24;

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	private final Projection projection = new Projection(this);
	private final List<Marker> markers = new ArrayList<Marker>();

	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
	private float minZoom = 3f;
	private float maxZoom = 20f;
	private int mapType = MAP_TYPE_NORMAL;
	private CustomRenderer customRenderer;
	private OnCameraChangeListener cameraChangeListener;
	private OnMapLoadedListener mapLoadedListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapLongClickListener mapLongClickListener;
	private OnMapClickListener mapClickListener;
	private MyLocationStyle myLocationStyle = new MyLocationStyle();
	private boolean myLocationEnabled = false;
	private Location myLocation;
	private LocationSource locationSource;
	private boolean locationSourceActive = false;
	private boolean buildingsShown = true;
	private boolean mapTextShown = true;
	private int pointToCenterX = -1;
	private int pointToCenterY = -1;
	private String customMapStylePath;
	private String customTextureResourcePath;
	private boolean mapCustomEnabled = false;

	AMap(MapView view)
	{
		this.view = view;
	}

	public void setMapType(int type)
	{
		mapType = type;
	}

	public int getMapType()
	{
		return mapType;
	}

	public void setCustomRenderer(CustomRenderer renderer)
	{
		customRenderer = renderer;
		view.onRendererChanged();
	}

	CustomRenderer getCustomRenderer()
	{
		return customRenderer;
	}

	public UiSettings getUiSettings()
	{
		return uiSettings;
	}

	public Projection getProjection()
	{
		return projection;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener)
	{
		mapLoadedListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener)
	{
		cameraChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener)
	{
		markerClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener)
	{
		mapLongClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener)
	{
		mapClickListener = listener;
	}

	public void setMyLocationStyle(MyLocationStyle style)
	{
		myLocationStyle = style;
	}

	/**
	 * Enabling the my-location layer activates the location source; disabling deactivates it.
	 */
	public void setMyLocationEnabled(boolean enabled)
	{
		myLocationEnabled = enabled;
		updateLocationSource();
	}

	public boolean isMyLocationEnabled()
	{
		return myLocationEnabled;
	}

	public Location getMyLocation()
	{
		return myLocation;
	}

	public void setLocationSource(LocationSource source)
	{
		if (locationSourceActive && locationSource != null)
		{
			locationSource.deactivate();
			locationSourceActive = false;
		}
		locationSource = source;
		updateLocationSource();
	}

	private void updateLocationSource()
	{
		if (locationSource == null)
		{
			return;
		}
		if (myLocationEnabled && !locationSourceActive)
		{
			locationSourceActive = true;
			locationSource.activate(new LocationSource.OnLocationChangedListener()
			{
				@Override
				public void onLocationChanged(Location location)
				{
					onMyLocation(location);
				}
			});
		}
		else if (!myLocationEnabled && locationSourceActive)
		{
			locationSourceActive = false;
			locationSource.deactivate();
		}
	}

	private void onMyLocation(Location location)
	{
		boolean first = myLocation == null;
		myLocation = location;
		if (first && location != null && myLocationStyle.getMyLocationType() == MyLocationStyle.LOCATION_TYPE_LOCATE)
		{
			moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
		}
	}

	public void showBuildings(boolean show)
	{
		buildingsShown = show;
	}

	public boolean isBuildingsShown()
	{
		return buildingsShown;
	}

	public void showMapText(boolean show)
	{
		// Only the flag is kept; no map labels are drawn here, unlike AMap, where this toggles
		// them.
		mapTextShown = show;
	}

	public boolean isMapTextShown()
	{
		return mapTextShown;
	}

	public void setMaxZoomLevel(float zoom)
	{
		maxZoom = zoom;
		if (minZoom > maxZoom)
		{
			minZoom = maxZoom;
		}
	}

	public void setMinZoomLevel(float zoom)
	{
		minZoom = zoom;
		if (maxZoom < minZoom)
		{
			maxZoom = minZoom;
		}
	}

	public float getMaxZoomLevel()
	{
		return maxZoom;
	}

	public float getMinZoomLevel()
	{
		return minZoom;
	}

	/** The screen point the camera target is drawn at. */
	public void setPointToCenter(int x, int y)
	{
		pointToCenterX = x;
		pointToCenterY = y;
	}

	int centerX()
	{
		return pointToCenterX >= 0 ? pointToCenterX : view.getWidth() / 2;
	}

	int centerY()
	{
		return pointToCenterY >= 0 ? pointToCenterY : view.getHeight() / 2;
	}

	public CameraPosition getCameraPosition()
	{
		return camera;
	}

	public void moveCamera(CameraUpdate update)
	{
		CameraPosition moved = update.applyTo(camera);
		float zoom = Math.max(minZoom, Math.min(maxZoom, moved.zoom));
		float bearing = moved.bearing % 360f;
		if (bearing < 0)
		{
			bearing += 360f;
		}
		camera = new CameraPosition(moved.target, zoom, moved.tilt, bearing);
		if (cameraChangeListener != null)
		{
			cameraChangeListener.onCameraChange(camera);
			cameraChangeListener.onCameraChangeFinish(camera);
		}
	}

	public Marker addMarker(MarkerOptions options)
	{
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/**
	 * Every added marker is returned, including markers outside the view, unlike AMap, which
	 * returns only the markers in the visible area.
	 */
	public List<Marker> getMapScreenMarkers()
	{
		return new ArrayList<Marker>(markers);
	}

	public void setCustomMapStylePath(String path)
	{
		customMapStylePath = path;
	}

	public void setCustomTextureResourcePath(String path)
	{
		// The texture path is stored but never read, so custom styling here depends only on the
		// style file found by setMapCustomEnable.
		customTextureResourcePath = path;
	}

	/** Custom styling needs the style file; without it the standard style stays. */
	public void setMapCustomEnable(boolean enable)
	{
		mapCustomEnabled = enable && customMapStylePath != null && new java.io.File(customMapStylePath).isFile();
		if (enable && !mapCustomEnabled)
		{
			Log.w(TAG, "custom map style not found: " + customMapStylePath);
		}
	}

	public boolean isMapCustomEnabled()
	{
		return mapCustomEnabled;
	}

	void onLoaded()
	{
		if (mapLoadedListener != null)
		{
			mapLoadedListener.onMapLoaded();
		}
	}

	void onClick(int x, int y)
	{
		Marker hit = markerAt(x, y);
		if (hit != null && markerClickListener != null && markerClickListener.onMarkerClick(hit))
		{
			return;
		}
		if (mapClickListener != null)
		{
			mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
		}
	}

	void onLongClick(int x, int y)
	{
		if (mapLongClickListener != null)
		{
			mapLongClickListener.onMapLongClick(projection.fromScreenLocation(new Point(x, y)));
		}
	}

	private Marker markerAt(int x, int y)
	{
		for (int i = markers.size() - 1; i >= 0; i--)
		{
			Point p = projection.toScreenLocation(markers.get(i).getPosition());
			if (Math.abs(p.x - x) <= MARKER_HIT_RADIUS && Math.abs(p.y - y) <= MARKER_HIT_RADIUS)
			{
				return markers.get(i);
			}
		}
		return null;
	}

	void destroy()
	{
		if (locationSourceActive && locationSource != null)
		{
			locationSourceActive = false;
			locationSource.deactivate();
		}
	}
}
