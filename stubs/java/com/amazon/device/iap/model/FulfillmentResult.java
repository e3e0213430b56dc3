/* Stand-in for Amazon In-App Purchasing v2: how a receipt was fulfilled. */
package com.amazon.device.iap.model;

public enum FulfillmentResult {
	FULFILLED, UNAVAILABLE
}
