package com.drasafen;

import com.amap.api.maps.model.LatLng;
import com.sdk.define.PlatFromDefine;

import java.util.Random;

/**
 * Map settings the engine sends (NPC counts, search, click and refresh radii in metres) and
 * random positions around the player for NPCs and tasks.
 */
public class UtileMap
{
    private static final double METERS_PER_DEGREE = 111320.0;
    private static final Random sRandom = new Random();

    public static int m_Count = 0;
    public static int m_ContactCount = 0;
    public static int n_SearchRadius = 0;
    public static int n_ClickRadius = 0;
    public static int n_RefreshRadius = 0;

    /**
     * A point spread evenly over the circle of n_SearchRadius metres (or
     * MyLinelayout.CONST_RANDOM_SEARCH_RADIUS while none is set) around the player's position.
     */
    public static LatLng randomLatLng()
    {
        MyLinelayout map = PlatFromDefine.getGameActivity().getLinearLayout();
        double latitude = map.getlatitude();
        double longitude = map.getLongitude();
        int radius = n_SearchRadius > 0 ? n_SearchRadius : MyLinelayout.CONST_RANDOM_SEARCH_RADIUS;

        double distance = radius * Math.sqrt(sRandom.nextDouble());
        double angle = 2 * Math.PI * sRandom.nextDouble();
        double dLat = distance * Math.cos(angle) / METERS_PER_DEGREE;
        double dLon = distance * Math.sin(angle) / (METERS_PER_DEGREE * Math.cos(Math.toRadians(latitude)));
        return new LatLng(latitude + dLat, longitude + dLon);
    }
}
