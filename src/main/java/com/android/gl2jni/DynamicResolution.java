package com.android.gl2jni;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The engine renders at most MAX_RENDER_SHORT_SIDE pixels on the screen's short side; getScale
 * turns view pixels into render pixels (1 on smaller screens).
 */
public class DynamicResolution
{
	private static final int MAX_RENDER_SHORT_SIDE = 720;

	private final float _scale;

	public DynamicResolution(Context context)
	{
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
		_scale = shortSide > MAX_RENDER_SHORT_SIDE ? (float) MAX_RENDER_SHORT_SIDE / shortSide : 1.0f;
	}

	public float getScale()
	{
		return _scale;
	}
}
