/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose renderer needs native code that is
 * not available here. The map keeps its camera, markers and listeners in memory and drives the
 * custom renderer from the main thread; see MapView and AMap.
 */
package com.amap.api.maps;

import android.opengl.GLSurfaceView;

/**
 * A renderer the map calls on its render loop, after drawing itself: surface created and
 * changed, then one onDrawFrame per frame.
 */
public interface CustomRenderer extends GLSurfaceView.Renderer
{
}
