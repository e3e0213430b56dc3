/*
 * Stand-in for the ironSource mediation SDK (rewarded video ads), which is not available here.
 * It accepts the calls and logs them; no video is ever available unless test code makes one
 * available with makeRewardedVideoAvailable. Showing an available video plays it through the
 * listener at once (opened, started, ended, rewarded, closed).
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashMap;

public class IronSource
{
	private static final String TAG = "IronSource";

	public enum AD_UNIT
	{
		REWARDED_VIDEO
	}

	private static RewardedVideoListener sListener;
	private static final HashMap<String, Placement> sPlacements = new HashMap<String, Placement>();
	private static boolean sVideoAvailable = false;

	public static void init(Activity activity, String appKey, AD_UNIT... adUnits)
	{
		Log.d(TAG, "init " + appKey);
	}

	public static void onResume(Activity activity)
	{
		Log.d(TAG, "onResume");
	}

	public static void onPause(Activity activity)
	{
		Log.d(TAG, "onPause");
	}

	public static void shouldTrackNetworkState(Context context, boolean track)
	{
		Log.d(TAG, "shouldTrackNetworkState " + track);
	}

	public static void setRewardedVideoListener(RewardedVideoListener listener)
	{
		sListener = listener;
	}

	public static boolean isRewardedVideoAvailable()
	{
		return sVideoAvailable;
	}

	/** The placement's details, or null for a placement this stand-in does not know. */
	public static Placement getRewardedVideoPlacementInfo(String placementName)
	{
		return sPlacements.get(placementName);
	}

	public static void showRewardedVideo(String placementName)
	{
		Log.d(TAG, "showRewardedVideo " + placementName);
		if (sListener == null)
		{
			return;
		}
		Placement placement = sPlacements.get(placementName);
		if (!sVideoAvailable || placement == null)
		{
			sListener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show"));
			return;
		}
		sVideoAvailable = false;
		sListener.onRewardedVideoAvailabilityChanged(false);
		sListener.onRewardedVideoAdOpened();
		sListener.onRewardedVideoAdStarted();
		sListener.onRewardedVideoAdEnded();
		sListener.onRewardedVideoAdRewarded(placement);
		sListener.onRewardedVideoAdClosed();
	}

	/** For tests only: one video becomes available for the given placement. */
	public static void makeRewardedVideoAvailable(Placement placement)
	{
		sPlacements.put(placement.getPlacementName(), placement);
		sVideoAvailable = true;
		if (sListener != null)
		{
			sListener.onRewardedVideoAvailabilityChanged(true);
		}
	}

	/** For tests only: back to no video and no placements. */
	public static void reset()
	{
		sPlacements.clear();
		sVideoAvailable = false;
		sListener = null;
	}
}
