/*
 * Stand-in for Amazon In-App Purchasing v2 (com.amazon.device.iap.PurchasingService), the
 * Amazon Appstore's purchase service. It answers unpaid: the stand-in store user owns nothing,
 * sells none of the asked skus, and every purchase fails as cancelled. Responses reach the
 * registered listener on the main thread, as the Appstore's do.
 */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class PurchasingService {
	private static final String TAG = "AmazonIapStandIn";
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static PurchasingListener listener;

	private PurchasingService() {
	}

	public static void registerListener(Context context, PurchasingListener purchasingListener) {
		listener = purchasingListener;
	}

	private static UserData currentUser() {
		return new UserData("amazon-standin-user", Locale.getDefault().getCountry());
	}

	private static void post(Runnable r) {
		handler.post(r);
	}

	/**
	 * Request methods return nothing in this stub, unlike the Appstore SDK, where each returns a
	 * RequestId that the matching response carries.
	 */
	public static void getUserData() {
		post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onUserDataResponse(new UserDataResponse(UserDataResponse.RequestStatus.SUCCESSFUL, currentUser()));
				}
			}
		});
	}

	public static void getProductData(final Set<String> skus) {
		post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onProductDataResponse(new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL,
							new HashSet<String>(skus)));
				}
			}
		});
	}

	public static void getPurchaseUpdates(boolean reset) {
		post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL,
							currentUser(), new ArrayList<Receipt>(), false));
				}
			}
		});
	}

	public static void purchase(final String sku) {
		Log.d(TAG, "purchase " + sku + ": cancelled");
		post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.FAILED, currentUser(), null));
				}
			}
		});
	}

	/**
	 * Only logs here; the Appstore SDK reports the fulfillment to the Appstore.
	 */
	public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
		Log.d(TAG, "notifyFulfillment " + receiptId + " " + result);
	}
}
