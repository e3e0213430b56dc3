/*
 * Stand-in for the JCard payment SDK. It answers unpaid: every payment is cancelled by the user,
 * reported to the listener on the main thread.
 */
package com.jcard;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jcard.listener.JCardListener;

public class JCardSdk {
	/** Whether the SDK verified the result's sign code itself. */
	public static boolean secVerify = false;
	private static String serviceCode;

	public static void initSdk(Activity activity, String code, String key, boolean sandbox) {
		serviceCode = code;
	}

	public static void pay(Activity activity, String orderNo, String userId, String desc, String returnUrl,
			String callbackUrl, int amount, String email, String itemName, final JCardListener listener) {
		Log.d("JCardStandIn", "pay " + orderNo + " for service " + serviceCode + ": cancelled");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onCancel();
			}
		});
	}
}
