/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose renderer needs native code that is
 * not available here. The map keeps its camera, markers and listeners in memory and drives the
 * custom renderer from the main thread; see MapView and AMap.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * The map view. While it is resumed, attached and laid out it runs the render loop on the main
 * thread: the custom renderer gets onSurfaceCreated and onSurfaceChanged once (again after a size
 * change), then onDrawFrame every FRAME_MILLIS; after the first frame the map reports loaded.
 * A tap on the view is a map click, a press held past the long-press timeout a long click.
 */
public class MapView extends FrameLayout
{
	static final long FRAME_MILLIS = 16;

	private static final String STATE_CAMERA = "com.amap.api.maps.MapView.camera";

	private final AMap map;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean resumed = false;
	private boolean destroyed = false;
	private boolean frameScheduled = false;
	private boolean surfaceReady = false;
	private boolean loaded = false;
	private float downX;
	private float downY;
	private boolean pressed = false;

	private final Runnable frame = new Runnable()
	{
		@Override
		public void run()
		{
			frameScheduled = false;
			drawFrame();
		}
	};

	private final Runnable longPress = new Runnable()
	{
		@Override
		public void run()
		{
			if (pressed)
			{
				pressed = false;
				map.onLongClick((int) downX, (int) downY);
			}
		}
	};

	public MapView(Context context)
	{
		super(context);
		map = new AMap(this);
	}

	public MapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		map = new AMap(this);
	}

	public AMap getMap()
	{
		return map;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			float[] camera = savedInstanceState.getFloatArray(STATE_CAMERA);
			double[] target = savedInstanceState.getDoubleArray(STATE_CAMERA + ".target");
			if (camera != null && target != null)
			{
				map.moveCamera(CameraUpdateFactory.newCameraPosition(
						new CameraPosition(new LatLng(target[0], target[1]), camera[0], camera[1], camera[2])));
			}
		}
	}

	public void onResume()
	{
		resumed = true;
		scheduleFrame();
	}

	public void onPause()
	{
		resumed = false;
		handler.removeCallbacks(frame);
		frameScheduled = false;
	}

	public void onDestroy()
	{
		onPause();
		destroyed = true;
		map.destroy();
	}

	public void onSaveInstanceState(Bundle outState)
	{
		CameraPosition camera = map.getCameraPosition();
		outState.putFloatArray(STATE_CAMERA, new float[] {camera.zoom, camera.tilt, camera.bearing});
		outState.putDoubleArray(STATE_CAMERA + ".target", new double[] {camera.target.latitude, camera.target.longitude});
	}

	void onRendererChanged()
	{
		surfaceReady = false;
		scheduleFrame();
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		scheduleFrame();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		handler.removeCallbacks(frame);
		frameScheduled = false;
		super.onDetachedFromWindow();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		surfaceReady = false;
		scheduleFrame();
	}

	private void scheduleFrame()
	{
		if (!frameScheduled && resumed && !destroyed && isAttachedToWindow())
		{
			frameScheduled = true;
			handler.postDelayed(frame, FRAME_MILLIS);
		}
	}

	private void drawFrame()
	{
		if (!resumed || destroyed || getWidth() <= 0 || getHeight() <= 0)
		{
			scheduleFrame();
			return;
		}
		CustomRenderer renderer = map.getCustomRenderer();
		if (renderer != null)
		{
			if (!surfaceReady)
			{
				renderer.onSurfaceCreated(null, null);
				renderer.onSurfaceChanged(null, getWidth(), getHeight());
				surfaceReady = true;
			}
			renderer.onDrawFrame(null);
		}
		if (!loaded)
		{
			loaded = true;
			map.onLoaded();
		}
		scheduleFrame();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				pressed = true;
				handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
				return true;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop)
				{
					pressed = false;
					handler.removeCallbacks(longPress);
				}
				return true;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_CANCEL:
				pressed = false;
				handler.removeCallbacks(longPress);
				return true;
			case MotionEvent.ACTION_UP:
				handler.removeCallbacks(longPress);
				if (pressed)
				{
					pressed = false;
					map.onClick((int) downX, (int) downY);
				}
				return true;
			default:
				return true;
		}
	}
}
