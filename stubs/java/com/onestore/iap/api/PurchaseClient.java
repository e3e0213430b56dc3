/*
 * Stand-in for the ONE store IAP SDK (API v5) PurchaseClient, the client of the ONE store
 * service. It answers unpaid: the service connects and supports billing, nothing is owned, every
 * purchase is cancelled by the user and nothing can be consumed. Answers reach the listeners on
 * the main thread.
 */
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PurchaseClient {
	private static final String TAG = "OneStoreV5StandIn";

	public interface ServiceConnectionListener {
		void onConnected();

		void onDisconnected();

		void onErrorNeedUpdateException();
	}

	public interface ErrorListener {
		void onError(IapResult result);

		void onErrorRemoteException();

		void onErrorSecurityException();

		void onErrorNeedUpdateException();
	}

	public interface BillingSupportedListener extends ErrorListener {
		void onSuccess();
	}

	public interface QueryPurchaseListener extends ErrorListener {
		void onSuccess(List<PurchaseData> purchaseDataList, String productType);
	}

	public interface PurchaseFlowListener extends ErrorListener {
		void onSuccess(PurchaseData purchaseData);
	}

	public interface ConsumeListener extends ErrorListener {
		void onSuccess(PurchaseData purchaseData);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connected;

	/**
	 * Both arguments are ignored in this stub, while the real client binds to the ONE store
	 * service with the context.
	 */
	public PurchaseClient(Context context, String base64PublicKey) {
	}

	public void connect(final ServiceConnectionListener listener) {
		handler.post(new Runnable() {
			public void run() {
				connected = true;
				listener.onConnected();
			}
		});
	}

	public void terminate() {
		connected = false;
	}

	public void isBillingSupportedAsync(int apiVersion, final BillingSupportedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				if (connected) {
					listener.onSuccess();
				} else {
					listener.onErrorRemoteException();
				}
			}
		});
	}

	public void queryPurchasesAsync(int apiVersion, final String productType, final QueryPurchaseListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onSuccess(new ArrayList<PurchaseData>(), productType);
			}
		});
	}

	/**
	 * Unlike the real client, this never opens the store's purchase screen: every call reports
	 * RESULT_USER_CANCELED.
	 */
	public void launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId,
			String productName, String productType, String developerPayload, String gameUserId,
			boolean promotionApplicable, final PurchaseFlowListener listener) {
		Log.d(TAG, "purchase " + productId + ": cancelled");
		handler.post(new Runnable() {
			public void run() {
				listener.onError(IapResult.RESULT_USER_CANCELED);
			}
		});
	}

	public void consumeAsync(int apiVersion, PurchaseData purchaseData, final ConsumeListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onError(IapResult.RESULT_ITEM_NOT_OWNED);
			}
		});
	}

	public boolean handlePurchaseData(Intent data) {
		return false;
	}

	/**
	 * This stub only logs, while the real method opens the ONE store app's install or update
	 * screen.
	 */
	public static void launchUpdateOrInstallFlow(Activity activity) {
		Log.d(TAG, "launchUpdateOrInstallFlow");
	}
}
