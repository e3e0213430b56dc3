/*
 * Stand-in for the GG wallet (TDP) SDK's wallet. It answers unpaid: every Good Games coin payment
 * is cancelled by the user and reported as a failure on the main thread.
 */
package com.tdp.GGWallet;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tdp.callbackGG.CallbackGGCoinListener;

import org.json.JSONObject;

public class GGWallet {
	private static final String TAG = "GGWalletStandIn";
	private final Handler handler = new Handler(Looper.getMainLooper());
	private CallbackGGCoinListener listener;

	public GGWallet(Context context) {
	}

	public void setCallBackGoodGamesCoin(CallbackGGCoinListener listener) {
		this.listener = listener;
	}

	public void payByGoodGamesCoin(String itemName, double amount, String userId, String cpTransactionId, String extra) {
		String result;
		try {
			result = new JSONObject().put("status", "cancelled").put("cp_transaction_id", cpTransactionId).toString();
		} catch (Exception e) {
			result = "{}";
		}
		Log.d(TAG, "pay " + itemName + " " + amount + ": cancelled");
		final String failure = result;
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.FailurePaybyGoodGamesCoin(failure);
				}
			}
		});
	}
}
