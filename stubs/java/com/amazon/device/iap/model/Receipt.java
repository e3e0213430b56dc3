/* Stand-in for Amazon In-App Purchasing v2: one purchase receipt. */
package com.amazon.device.iap.model;

import java.util.Date;

/**
 * Unlike the SDK's Receipt, it holds no sku or cancel date.
 */
public final class Receipt {
	private final String receiptId;
	private final ProductType productType;
	private final Date purchaseDate;
	private final boolean canceled;

	public Receipt(String receiptId, ProductType productType, Date purchaseDate, boolean canceled) {
		this.receiptId = receiptId;
		this.productType = productType;
		this.purchaseDate = purchaseDate;
		this.canceled = canceled;
	}

	public String getReceiptId() {
		return receiptId;
	}

	public ProductType getProductType() {
		return productType;
	}

	public Date getPurchaseDate() {
		return purchaseDate;
	}

	public boolean isCanceled() {
		return canceled;
	}
}
