/* Stand-in for the GG wallet (TDP) SDK: registers the app's payment credentials. */
package com.tdp.session;

import android.util.Log;

public class GGPaymentSession {
	public GGPaymentSession(String appId, String secretKey) {
		Log.d("GGWalletStandIn", "session for app " + appId);
	}
}
