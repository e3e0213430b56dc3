/* Stand-in for Amazon In-App Purchasing v2: the kind of product a receipt is for. */
package com.amazon.device.iap.model;

public enum ProductType {
	CONSUMABLE, ENTITLED, SUBSCRIPTION
}
