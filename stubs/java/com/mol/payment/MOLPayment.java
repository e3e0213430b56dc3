/*
 * Stand-in for the MOL payment SDK (wallet and carrier billing). It answers unpaid: every payment
 * is cancelled by the user, reported to the listener on the main thread with a result other than
 * "A10000".
 */
package com.mol.payment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MOLPayment {
	private static final String TAG = "MolStandIn";
	public static final int REQUEST_CODE_WALLET = 1;
	public static final int REQUEST_CODE_CARRIER_BILLING = 2;
	private static boolean testMode;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public MOLPayment(Context context, String secretKey, String applicationCode) {
	}

	public static void setTestMode(boolean isTestMode) {
		testMode = isTestMode;
	}

	public void walletPay(Context context, Bundle request, PaymentListener listener) {
		cancel(REQUEST_CODE_WALLET, request, listener);
	}

	public void carrierBilling(Context context, Bundle request, PaymentListener listener) {
		cancel(REQUEST_CODE_CARRIER_BILLING, request, listener);
	}

	private void cancel(final int requestCode, Bundle request, final PaymentListener listener) {
		final Bundle data = new Bundle();
		data.putString("referenceId", request.getString("referenceId"));
		data.putLong("amount", request.getLong("amount"));
		data.putString("currencyCode", request.getString("currencyCode"));
		data.putString("result", "CANCELLED");
		Log.d(TAG, "payment " + request.getString("referenceId") + (testMode ? " (test mode)" : "") + ": cancelled");
		handler.post(new Runnable() {
			public void run() {
				listener.onBack(requestCode, data);
			}
		});
	}
}
