package com.cyrorel.amazon.iap;

/**
 * How AmazonIapManager tells its page the outcome: the purchase step (Amazon's purchase
 * response) and the whole flow (server save, consume and fulfilment).
 */
public interface AmazonIapListener {
	void onConmuseFinish(boolean isSuccess);

	void onPurchaseFinish(boolean isSuccess);
}
