/*
 * Stand-in for the TWM GameCash SDK. It answers unpaid: every payment is cancelled by the user,
 * reported to the callback on the main thread. Only test code may set paid, which reports the
 * payment done with its bill.
 */
package com.twm.pt.gamecashflow;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.twm.pt.gamecashflow.model.BillItem;
import com.twm.pt.gamecashflow.model.Result;

public class TWMGameCash {
	private static TWMGameCash gameCash;
	public static boolean paid = false;

	public interface GameCashCallback {
		void onComplete(BillItem item, Result result);

		void onError(String error, String msg);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean staging;

	public TWMGameCash(Context context) {
	}

	public static void setGameCash(TWMGameCash cash) {
		gameCash = cash;
	}

	public static TWMGameCash getGameCash() {
		return gameCash;
	}

	public void setStaging(boolean staging) {
		this.staging = staging;
	}

	public void pay(Activity activity, String productId, final String orderId, final GameCashCallback callback) {
		Log.d("TwmStandIn", "pay " + productId + (staging ? " (staging)" : "") + (paid ? ": paid" : ": cancelled"));
		handler.post(new Runnable() {
			public void run() {
				if (paid) {
					callback.onComplete(new BillItem("twm-user", "TWM" + orderId, orderId), Result.PAY_SUCCESS);
				} else {
					callback.onComplete(new BillItem(null, null, orderId), Result.CANCEL);
				}
			}
		});
	}
}
