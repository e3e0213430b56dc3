/* Stand-in for the Naver App Store IAP SDK: one purchase, its signed JSON and signature. */
package com.naver.android.appstore.iap;

import org.json.JSONObject;

/**
 * Field getters reparse the JSON; bad JSON or missing fields give empty strings.
 */
public class Purchase {
	private final String originalJson;
	private final String signature;

	public Purchase(String originalJson, String signature) {
		this.originalJson = originalJson;
		this.signature = signature;
	}

	private String field(String name) {
		try {
			return new JSONObject(originalJson).optString(name);
		} catch (Exception e) {
			return "";
		}
	}

	public String getPaymentId() {
		return field("paymentId");
	}

	public String getProductCode() {
		return field("productCode");
	}

	public String getDeveloperPayload() {
		return field("developerPayload");
	}

	public String getOriginalPurchaseAsJsonText() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}
}
