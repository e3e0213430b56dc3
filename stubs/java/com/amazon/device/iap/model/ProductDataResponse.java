/* Stand-in for Amazon In-App Purchasing v2: the answer to PurchasingService.getProductData. */
package com.amazon.device.iap.model;

import java.util.Set;

/**
 * Unlike the SDK's class, it carries no product data map.
 */
public final class ProductDataResponse {
	public enum RequestStatus {
		SUCCESSFUL, FAILED, NOT_SUPPORTED
	}

	private final RequestStatus status;
	private final Set<String> unavailableSkus;

	public ProductDataResponse(RequestStatus status, Set<String> unavailableSkus) {
		this.status = status;
		this.unavailableSkus = unavailableSkus;
	}

	public RequestStatus getRequestStatus() {
		return status;
	}

	public Set<String> getUnavailableSkus() {
		return unavailableSkus;
	}
}
