/*
 * Stand-in for the Play Store's in-app billing service (the other end of IInAppBillingService).
 * It answers unpaid: billing is supported, nothing is owned, and every purchase is cancelled by
 * the user, so nothing is ever bought or consumed. Only test code may give the user purchases
 * (own), which are reported as owned with the data and signature given.
 */
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InAppBillingService extends Service {
	private static final String TAG = "PlayBillingStandIn";
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;
	private static final int RESULT_ITEM_NOT_OWNED = 8;

	/** Owned purchases by item type: each entry is {sku, purchase JSON, signature}. */
	private static final Map<String, ArrayList<String[]>> OWNED = new HashMap<String, ArrayList<String[]>>();

	public static synchronized void own(String type, String sku, String purchaseJson, String signature) {
		if (!OWNED.containsKey(type)) {
			OWNED.put(type, new ArrayList<String[]>());
		}
		OWNED.get(type).add(new String[]{sku, purchaseJson, signature});
	}

	public static synchronized void clear() {
		OWNED.clear();
	}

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
			ArrayList<String> skus = new ArrayList<String>();
			ArrayList<String> data = new ArrayList<String>();
			ArrayList<String> signatures = new ArrayList<String>();
			synchronized (InAppBillingService.class) {
				if (OWNED.containsKey(type)) {
					for (String[] p : OWNED.get(type)) {
						skus.add(p[0]);
						data.add(p[1]);
						signatures.add(p[2]);
					}
				}
			}
			Log.d(TAG, "getPurchases " + type + ": " + skus.size() + " owned");
			Bundle b = new Bundle();
			b.putInt("RESPONSE_CODE", RESULT_OK);
			b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
			b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return b;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			synchronized (InAppBillingService.class) {
				ArrayList<String[]> owned = OWNED.get("inapp");
				if (owned != null) {
					for (String[] p : owned) {
						if (p[1].contains("\"" + purchaseToken + "\"")) {
							owned.remove(p);
							Log.d(TAG, "consumePurchase " + purchaseToken + ": consumed");
							return RESULT_OK;
						}
					}
				}
			}
			Log.d(TAG, "consumePurchase " + purchaseToken + ": not owned");
			return RESULT_ITEM_NOT_OWNED;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
