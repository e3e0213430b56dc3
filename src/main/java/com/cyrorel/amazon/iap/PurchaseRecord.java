/*
 * Mutable holder for one stored purchase: its receipt id, the owning user id and its
 * PurchaseStatus. The setters do no validation, and every field is null until set.
 */
package com.cyrorel.amazon.iap;

public class PurchaseRecord {
	
	private String receiptId;
	private String userId;
	private PurchaseStatus status;
	
	public String getReceiptId() {
		return receiptId;
	}
	public PurchaseStatus getStatus() {
		return status;
	}
	public String getUserId() {
		return userId;
	}
	public void setReceiptId(String receiptId) {
		this.receiptId = receiptId;
	}
	public void setStatus(PurchaseStatus status) {
		this.status = status;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}

}
