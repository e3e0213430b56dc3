/*
 * Runs a payment in three stages on an otherwise empty dialog page. First, onCreate prepares a
 * loading dialog and a quiet HttpApp. Next, prePurchase asks the server for a token and launches
 * SdkActivity with it and the cached order id. Last, the SDK's result comes back through
 * onActivityResult, which on success calls consume to confirm the purchase with the server,
 * retrying on connection errors. The shared dialog is shown just before consume and dismissed when
 * consume reaches a final outcome, and the paths through prePurchase and consume end by finishing
 * the host activity.
 */
package com.cyrorel.page.payment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.gashpoint.gpclientsdk.SdkActivity;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.session.payment.GashConsumeSession;
import com.cyrorel.session.payment.GashPrePurchaseSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.Res;
import com.cyrorel.utils.DialogUtil;

import org.json.JSONObject;

public class GashPage extends AbstractEmptyDialogPage {

	private static final String TAG = "@CyroRel." + GashPage.class.getSimpleName();
	/**
	 * Request code that pairs the SdkActivity launch in prePurchase with its result in
	 * onActivityResult; results with any other code fall through to finishing.
	 */
	private static final int SDK_RESULT_CODE = 888;
	private HttpApp httpApp;
	private Dialog dialog;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "requestCode=" + requestCode + ";resultCode=" + resultCode);
		// Only a result for this page's request that carries data is parsed. A missing key or
		// unparsable SDKRESULT throws JSONException, which is logged and ends at the finish below,
		// as does any RCODE other than "0000".
		if (requestCode == SDK_RESULT_CODE && data != null) {
			String sdkResult = data.getStringExtra("SDKRESULT");
			Log.d(TAG, "sdkResult=" + sdkResult);
			try {
				JSONObject jObj = new JSONObject(sdkResult);
				String token = jObj.getString("TOKEN");
				String rrn = jObj.getString("RRN");
				if (jObj.getString("RCODE").equals("0000")) {
					dialog.show();
					// Three allows up to three consume requests in total: connection failures step
					// times from 3 to 2 to 1, and at 1 the failure is reported instead.
					consume(token, rrn, 3);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		getActivity().finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Non-cancelable, so the user can't cancel it while consume is still waiting on the
		// server.
		dialog = DialogUtil.createLoadDialog(getContext());
		dialog.setCancelable(false);
		httpApp = new HttpApp(getContext());
		// The page uses its own dialog and toasts, so HttpApp's built-in ones are switched off for
		// the field instance that consume uses.
		httpApp.setDialogUseful(false);
		httpApp.setShowErrorToast(false);
		prePurchase();
	}

	public void prePurchase() {
		Log.d(TAG, "prePurchase()");
		GashPrePurchaseSession session = new GashPrePurchaseSession();
		// A fresh HttpApp with its default settings is used here, not the field configured in
		// onCreate.
		HttpApp httpApp = new HttpApp(getContext());
		httpApp.setOnHttpResultListener(new OnHttpResultListener() {

			@Override
			public void onHttpResult(HttpResult httpResult) {
				if (!httpResult.isSuccess()) {
					getActivity().finish();

				} else {
					String json = (String) httpResult.getHttpSession().getResponseData();
					GashPrePurchaseSession.Response response = new GashPrePurchaseSession.Response(json);
					// Any code other than 1 shows the server message and closes the page without
					// launching the SDK.
					if (response.getCode() != 1) {
						Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
						getActivity().finish();

					} else {
						String token = response.getToken();
						Log.d(TAG, "token=" + token);
						Intent intent = new Intent(getContext(), SdkActivity.class);
						intent.putExtra("TOKEN", token);
						intent.putExtra("COID", DataCache.getInstance().importParams.order);
						getActivity().startActivityForResult(intent, SDK_RESULT_CODE);
					}
				}
			}
		});
		httpApp.request(session);
	}

	public void consume(final String token, final String rrn, final int times) {
		Log.d(TAG, "consume()");
		GashConsumeSession session = new GashConsumeSession(token, rrn);
		// The listener is set again on each call, so a retry replaces the previous attempt's
		// listener before sending its own request.
		httpApp.setOnHttpResultListener(new OnHttpResultListener() {

			@Override
			public void onHttpResult(HttpResult httpResult) {
				if (!httpResult.isSuccess()) {
					// retry only on connection problems while attempts remain
					if ((httpResult.getHttpError() == HttpResult.HttpError.CONNECT_FAILED || httpResult.getHttpError() == HttpResult.HttpError.CONNECT_TIME_OUT) && times > 1) {
						consume(token, rrn, times - 1);

					} else {
						dialog.dismiss();
						getActivity().finish();
						String error = HttpApp.getErrorMsg(httpResult);
						if (error != null) {
							Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
						}
					}

				} else {
					dialog.dismiss();
					// The activity is finished as soon as a response arrives; the toast and
					// callback below follow from the parsed code.
					getActivity().finish();
					String json = (String) httpResult.getHttpSession().getResponseData();
					BaseJsonResponse response = new BaseJsonResponse(json);
					// Codes 1 and 7003 are both handled as success: a payment_ok toast plus the
					// payment callback with the cached order id. Other codes show the server's
					// message.
					if (response.getCode() == 1 || response.getCode() == 7003) {
						Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT).show();
						DataCache.getInstance().setImportParamsCallBack(1, "action.payment", new String[]{DataCache.getInstance().importParams.order});

					} else {
						Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}

		});
		httpApp.request(session);
	}

}
