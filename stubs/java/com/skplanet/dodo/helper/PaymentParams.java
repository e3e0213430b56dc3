/* Stand-in for the ONE store IAP v16 plugin: what sendPaymentRequest buys. */
package com.skplanet.dodo.helper;

public class PaymentParams {
	private final String appId;
	private final String productId;
	private final String productName;
	private final String tid;
	private final String bpInfo;

	private PaymentParams(Builder b) {
		appId = b.appId;
		productId = b.productId;
		productName = b.productName;
		tid = b.tid;
		bpInfo = b.bpInfo;
	}

	public String getProductId() {
		return productId;
	}

	public String getTid() {
		return tid;
	}

	public static class Builder {
		private final String appId;
		private final String productId;
		private String productName;
		private String tid;
		private String bpInfo;

		public Builder(String appId, String productId) {
			this.appId = appId;
			this.productId = productId;
		}

		public Builder addProductName(String productName) {
			this.productName = productName;
			return this;
		}

		public Builder addTid(String tid) {
			this.tid = tid;
			return this;
		}

		public Builder addBpInfo(String bpInfo) {
			this.bpInfo = bpInfo;
			return this;
		}

		public PaymentParams build() {
			return new PaymentParams(this);
		}
	}
}
