package com.cyrorel.amazon.iap;

/**
 * The current Amazon user and the counts of consumables granted to and consumed by that user.
 */
public class AmazonUserIapData {
	private final String amazonUserId;
	private final String amazonMarketplace;
	private int remainingOranges;
	private int consumedOranges;

	public AmazonUserIapData(String amazonUserId, String amazonMarketplace) {
		this.amazonUserId = amazonUserId;
		this.amazonMarketplace = amazonMarketplace;
	}

	public String getAmazonUserId() {
		return amazonUserId;
	}

	public int getRemainingOranges() {
		return remainingOranges;
	}

	public void setRemainingOranges(int remainingOranges) {
		this.remainingOranges = remainingOranges;
	}

	public int getConsumedOranges() {
		return consumedOranges;
	}

	public void setConsumedOranges(int consumedOranges) {
		this.consumedOranges = consumedOranges;
	}
}
