/*
 * Stand-in for the ironSource SDK's rewarded video placement (see IronSource).
 */
package com.ironsource.mediationsdk.model;

/**
 * An immutable placement with an id, a name and a reward; IronSource here keys placements by name.
 */
public class Placement
{
	private final int mPlacementId;
	private final String mPlacementName;
	private final String mRewardName;
	private final int mRewardAmount;

	public Placement(int placementId, String placementName, String rewardName, int rewardAmount)
	{
		mPlacementId = placementId;
		mPlacementName = placementName;
		mRewardName = rewardName;
		mRewardAmount = rewardAmount;
	}

	public int getPlacementId()
	{
		return mPlacementId;
	}

	public String getPlacementName()
	{
		return mPlacementName;
	}

	public String getRewardName()
	{
		return mRewardName;
	}

	public int getRewardAmount()
	{
		return mRewardAmount;
	}
}
