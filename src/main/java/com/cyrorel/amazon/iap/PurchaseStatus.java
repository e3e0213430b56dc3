package com.cyrorel.amazon.iap;

/**
 * State of a locally recorded receipt: PAID when Amazon reported it, FULFILLED once it was
 * granted.
 */
public enum PurchaseStatus {
	PAID, FULFILLED, UNAVAILABLE, UNKNOWN
}
