/*
 * Stand-in for the Play Store's in-app billing service (the other end of IInAppBillingService).
 * It answers unpaid: billing is supported, nothing is owned, and every purchase is cancelled by
 * the user, so nothing is ever bought or consumed.
 */
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;

public class InAppBillingService extends Service {
	private static final String TAG = "PlayBillingStandIn";
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;
	private static final int RESULT_ITEM_NOT_OWNED = 8;

	private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			Log.d(TAG, "isBillingSupported " + apiVersion + " " + packageName + " " + type);
			return RESULT_OK;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Log.d(TAG, "getBuyIntent " + sku + " (" + type + "): cancelled");
			Bundle b = new Bundle();
			b.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
			return b;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Log.d(TAG, "getPurchases " + type + ": none owned");
			Bundle b = new Bundle();
			b.putInt("RESPONSE_CODE", RESULT_OK);
			b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
			b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
			b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
			return b;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			Log.d(TAG, "consumePurchase " + purchaseToken + ": not owned");
			return RESULT_ITEM_NOT_OWNED;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
