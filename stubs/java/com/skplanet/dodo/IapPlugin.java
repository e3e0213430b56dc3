/*
 * Stand-in for the ONE store IAP v16 plugin (com.skplanet.dodo.IapPlugin). It answers unpaid:
 * every payment is cancelled by the user, and commands on products find nothing owned. Answers
 * reach the callbacks on the main thread.
 */
package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.skplanet.dodo.helper.PaymentParams;
import com.skplanet.dodo.pdu.Response;

public class IapPlugin {
	private static final String TAG = "OneStoreV16StandIn";

	public interface RequestCallback {
		void onError(String reqid, String errcode, String errmsg);

		void onResponse(IapResponse data);
	}

	public static abstract class AbsRequestCallback {
		public abstract void onError(String reqid, String errcode, String errmsg);

		protected abstract void onResponse(Response response);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String mode;
	private int nextRequestId = 1;

	private IapPlugin(String mode) {
		this.mode = mode;
	}

	/**
	 * The context is ignored in this stub.
	 */
	public static IapPlugin getPlugin(Context context, String mode) {
		return new IapPlugin(mode);
	}

	public void exit() {
		Log.d(TAG, "exit");
	}

	private String newRequestId() {
		return mode + "-" + (nextRequestId++);
	}

	/**
	 * Unlike the real plugin, no payment screen opens: the callback always gets a CANCELED error.
	 */
	public Bundle sendPaymentRequest(final RequestCallback callback, PaymentParams params) {
		final String reqId = newRequestId();
		Log.d(TAG, "payment " + params.getProductId() + " tid " + params.getTid() + ": cancelled");
		handler.post(new Runnable() {
			public void run() {
				callback.onError(reqId, "CANCELED", "Payment cancelled by the user");
			}
		});
		Bundle b = new Bundle();
		b.putString("req.id", reqId);
		return b;
	}

	public Bundle sendCommandRequest(String requestPacket, final RequestCallback callback) {
		final String reqId = newRequestId();
		Log.d(TAG, "command " + requestPacket + ": nothing owned");
		handler.post(new Runnable() {
			public void run() {
				callback.onError(reqId, "NOT_OWNED", "No purchased product to use");
			}
		});
		Bundle b = new Bundle();
		b.putString("req.id", reqId);
		return b;
	}

	public Bundle sendCommandChangeProductProperties(final AbsRequestCallback callback, ProcessType type,
			String appId, String action, String[] productIds) {
		final String reqId = newRequestId();
		handler.post(new Runnable() {
			public void run() {
				callback.onError(reqId, "NOT_OWNED", "No purchased product to change");
			}
		});
		Bundle b = new Bundle();
		b.putString("req.id", reqId);
		return b;
	}
}
