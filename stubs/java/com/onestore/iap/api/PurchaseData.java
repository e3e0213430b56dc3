/* Stand-in for the ONE store IAP SDK (API v5): one purchase, its signed JSON and signature. */
package com.onestore.iap.api;

import org.json.JSONObject;

public class PurchaseData {
	private final String purchaseData;
	private final String signature;

	public PurchaseData(String purchaseData, String signature) {
		this.purchaseData = purchaseData;
		this.signature = signature;
	}

	private String field(String name) {
		try {
			return new JSONObject(purchaseData).optString(name);
		} catch (Exception e) {
			return "";
		}
	}

	public String getPurchaseData() {
		return purchaseData;
	}

	public String getSignature() {
		return signature;
	}

	public String getPurchaseId() {
		return field("purchaseId");
	}

	public String getOrderId() {
		return field("orderId");
	}

	@Override
	public String toString() {
		return purchaseData;
	}
}
