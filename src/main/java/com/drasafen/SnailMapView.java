package com.drasafen;

import android.content.Context;
import android.util.AttributeSet;

import com.amap.api.maps.MapView;

/**
 * The game's map view (layout activity_map, id map): the AMap view that MyLinelayout drives.
 */
public class SnailMapView extends MapView
{
    public SnailMapView(Context context)
    {
        super(context);
    }

    public SnailMapView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
