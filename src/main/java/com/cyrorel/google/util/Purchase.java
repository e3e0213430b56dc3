/*
 * Parses one signed purchase JSON into fields once, in the constructor. It keeps the raw JSON and
 * the signature so they can be verified or sent on unchanged. Every field is final, so a Purchase
 * never changes after parsing.
 */
package com.cyrorel.google.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the Play billing service reports it: the signed JSON (INAPP_PURCHASE_DATA)
 * and its signature, with the fields the billing sessions send on.
 */
public class Purchase {
	private final String mItemType;
	private final String mOriginalJson;
	private final String mSignature;
	private final String mOrderId;
	private final String mPackageName;
	private final String mSku;
	private final long mPurchaseTime;
	private final String mDeveloperPayload;
	private final String mToken;
	private final boolean mIsAutoRenewing;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		// Malformed JSON throws JSONException here. A missing key does not, since optString gives
		// "", optLong gives 0 and optBoolean gives false.
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOrderId = o.optString("orderId");
		mPackageName = o.optString("packageName");
		mSku = o.optString("productId");
		mPurchaseTime = o.optLong("purchaseTime");
		mDeveloperPayload = o.optString("developerPayload");
		// Takes "token" when present, else "purchaseToken", else "". An empty token makes
		// IabHelper.consume return -1007.
		mToken = o.optString("token", o.optString("purchaseToken"));
		mIsAutoRenewing = o.optBoolean("autoRenewing");
	}

	public String getItemType() {
		return mItemType;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public String getSku() {
		return mSku;
	}

	public long getPurchaseTime() {
		return mPurchaseTime;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getToken() {
		return mToken;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	public boolean isAutoRenewing() {
		return mIsAutoRenewing;
	}

	@Override
	public String toString() {
		return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
	}
}
