/* Stand-in for the TWM GameCash SDK: the bill of a payment. */
package com.twm.pt.gamecashflow.model;

public class BillItem {
	private final String userId;
	private final String transNo;
	private final String extraInfo;

	public BillItem(String userId, String transNo, String extraInfo) {
		this.userId = userId;
		this.transNo = transNo;
		this.extraInfo = extraInfo;
	}

	public String getUserId() {
		return userId;
	}

	public String getTrans_no() {
		return transNo;
	}

	public String getExtraInfo() {
		return extraInfo;
	}
}
