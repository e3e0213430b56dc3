package com.drasafen;

import android.content.Context;
import android.util.DisplayMetrics;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CustomRenderer;
import com.android.gl2jni.DynamicResolution;
import com.android.gl2jni.GL2JNILib;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The map's custom renderer: the engine draws the game over the map on the map's GL thread.
 * The surface size goes to the engine (scaled to the render resolution) and each frame steps the
 * engine, then runs the draw callbacks (which may remove themselves while they run).
 */
public class CubeMapRender implements CustomRenderer
{
    /** True once the engine has been initialised on a surface. */
    public static boolean isInitEn = false;

    private static CubeMapRender sInstance = null;

    public interface RendererDrawCallback
    {
        void onDrawFrame();
    }

    private final ArrayList<RendererDrawCallback> mDrawCallbacks = new ArrayList<RendererDrawCallback>();
    private Context mContext = null;

    public static synchronized CubeMapRender getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new CubeMapRender();
        }
        return sInstance;
    }

    /** Only the context is kept: the renderer reads its display metrics. */
    public void setInit(AMap map, Context context, MyLinelayout layout)
    {
        mContext = context;
    }

    /**
     * Whether the map scene (rather than the plain game scene) is showing; the renderer draws
     * the same in both, so nothing is kept.
     */
    public void setIsGaoDeMapSence(boolean isMapSence)
    {
    }

    public void addDrawCallback(RendererDrawCallback callback)
    {
        synchronized (mDrawCallbacks)
        {
            if (!mDrawCallbacks.contains(callback))
            {
                mDrawCallbacks.add(callback);
            }
        }
    }

    public void removeDrawCallback(RendererDrawCallback callback)
    {
        synchronized (mDrawCallbacks)
        {
            mDrawCallbacks.remove(callback);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        float scale = 1.0f;
        if (mContext != null)
        {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            GL2JNILib.setscrinfo(dm.densityDpi, dm.widthPixels, dm.xdpi, dm.ydpi);
            scale = new DynamicResolution(mContext).getScale();
        }
        GL2JNILib.init((int) (width * scale), (int) (height * scale));
        isInitEn = true;
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        if (!isInitEn)
        {
            return;
        }
        GL2JNILib.step();

        RendererDrawCallback[] callbacks;
        synchronized (mDrawCallbacks)
        {
            callbacks = mDrawCallbacks.toArray(new RendererDrawCallback[mDrawCallbacks.size()]);
        }
        for (RendererDrawCallback callback : callbacks)
        {
            callback.onDrawFrame();
        }
    }
}
