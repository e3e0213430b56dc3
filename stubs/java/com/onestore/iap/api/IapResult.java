/* Stand-in for the ONE store IAP SDK (API v5): result codes of failed requests. */
package com.onestore.iap.api;

public enum IapResult {
	RESULT_USER_CANCELED(1, "User canceled the purchase"),
	RESULT_ITEM_NOT_OWNED(9, "Item is not owned");

	private final int code;
	private final String description;

	IapResult(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return "IapResult{code=" + code + ", description=" + description + "}";
	}
}
