/*
 * Stand-in for the Naver App Store IAP SDK (NIAPHelper). It answers unpaid: the store is
 * available, the user owns nothing, and every payment is cancelled. Results reach the listeners
 * on the main thread.
 */
package com.naver.android.appstore.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NIAPHelper {
	private static final String TAG = "NaverIapStandIn";

	public interface OnInitializeFinishedListener {
		void onSuccess();

		void onFail(NIAPHelperErrorType errorType);
	}

	public interface GetPurchasesListener {
		void onSuccess(List<Purchase> purchases);

		void onFail(NIAPHelperErrorType errorType);
	}

	public interface RequestPaymentListener {
		void onSuccess(Purchase purchase);

		void onFail(NIAPHelperErrorType errorType);

		void onCancel();
	}

	public interface ConsumeListener {
		void onSuccess(Purchase purchase);

		void onFail(NIAPHelperErrorType errorType);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean initialized;

	/**
	 * The public key is ignored, so no purchase signature is ever checked here, unlike the Naver
	 * SDK, which verifies them with it.
	 */
	public NIAPHelper(Context context, String base64PublicKey) {
	}

	public void initialize(final OnInitializeFinishedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				initialized = true;
				listener.onSuccess();
			}
		});
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void getPurchasesAsync(final GetPurchasesListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onSuccess(new ArrayList<Purchase>());
			}
		});
	}

	public void requestPayment(Activity activity, String productCode, String developerPayload, int requestCode,
			final RequestPaymentListener listener) {
		Log.d(TAG, "requestPayment " + productCode + ": cancelled");
		handler.post(new Runnable() {
			public void run() {
				listener.onCancel();
			}
		});
	}

	public void consumeAsync(Purchase purchase, final ConsumeListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onFail(NIAPHelperErrorType.PRODUCT_NOT_OWNED);
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * This only logs, while the Naver SDK sends the user to install or update its app store.
	 */
	public void updateOrInstallAppstore(Activity activity) {
		Log.d(TAG, "updateOrInstallAppstore");
	}

	public void terminate() {
		initialized = false;
	}
}
