/* Stand-in for the TWM GameCash SDK: outcomes of a payment. */
package com.twm.pt.gamecashflow.model;

public enum Result {
	PAY_SUCCESS, CANCEL, NOTIFY_TRANS_NO, LOGOUT_SUCCESS, UNKNOWN
}
