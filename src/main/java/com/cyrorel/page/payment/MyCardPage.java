/*
 * Drives a MyCard purchase in three steps. onCreate prepares a non-cancelable loading dialog and
 * an HttpApp with its own dialog and error toasts turned off. prePurchase then asks the server for
 * an auth code and launches the MyCardSDK pay activity with it. When onActivityResult sees request
 * code 9999, RESULT_OK, returnCode 1 and payResult 3, it shows the loading dialog and consume asks
 * the server to settle the order, retrying only on connection failures. Every other outcome
 * finishes the activity.
 */
package com.cyrorel.page.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.session.payment.MyCardConsumeSession;
import com.cyrorel.session.payment.MyCardPrePurchaseSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.Res;
import com.cyrorel.utils.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.MyCardSDK;
import tw.com.mycard.paymentsdk.baseLib.Config;

public class MyCardPage extends AbstractEmptyDialogPage {
	private static final String TAG = "@CyroRel." + MyCardPage.class.getSimpleName();
	private Dialog dialog;
	private HttpApp httpApp;

	/**
	 * times is the number of attempts left, so consume(3) makes at most three requests. Only
	 * CONNECT_FAILED or CONNECT_TIME_OUT lead to another attempt; any other error ends the page at
	 * once.
	 */
	public void consume(final int times) {
		Log.d(TAG, "consume()");
		MyCardConsumeSession session = new MyCardConsumeSession();
		httpApp.setOnHttpResultListener(new OnHttpResultListener() {

			@Override
			public void onHttpResult(HttpResult httpResult) {
				if (!httpResult.isSuccess()) {
					if (httpResult.getHttpError() == HttpResult.HttpError.CONNECT_FAILED || httpResult.getHttpError() == HttpResult.HttpError.CONNECT_TIME_OUT) {
						if (times > 1) {
							consume(times - 1);
						} else {
							dialog.dismiss();
							getActivity().finish();
							// The error text is fetched from HttpApp because this instance has its
							// own error toasts turned off in onCreate, and nothing is shown when
							// it returns null.
							String errMsg = HttpApp.getErrorMsg(httpResult);
							if (errMsg != null) {
								Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						dialog.dismiss();
						getActivity().finish();
						String errMsg = HttpApp.getErrorMsg(httpResult);
						if (errMsg != null) {
							Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					dialog.dismiss();
					getActivity().finish();
					String response = (String) httpResult.getHttpSession().getResponseData();
					BaseJsonResponse jsonResponse = new BaseJsonResponse(response);
					// Codes 1 and 7003 both count as a completed payment and trigger the
					// payment_ok toast and the host callback. Any other code shows the server's
					// message instead.
					if (jsonResponse.getCode() == 1 || jsonResponse.getCode() == 7003) {
						Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT).show();
						DataCache.getInstance().setImportParamsCallBack(1, "action.payment", new String[] { DataCache.getInstance().importParams.order });
					} else {
						Toast.makeText(getContext(), jsonResponse.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		httpApp.request(session);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "requestCode=" + requestCode + ";resultCode=" + resultCode);
		if (requestCode == 9999 && Activity.RESULT_OK == resultCode) {
			try {
				JSONObject jsonDesc = new JSONObject(data.getStringExtra(Config.PaySDK_Result));
				// optString does not throw on a missing key, so an absent field simply fails this
				// check and falls through to finish().
				if (jsonDesc.optString("returnCode").equals("1") && jsonDesc.optString("payResult").equals("3")) {
					dialog.show();
					consume(3);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached for any other request code, a non-OK result code, a failed field check or
		// unparsable JSON, and closes the page.
		getActivity().finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = DialogUtil.createLoadDialog(getContext());
		dialog.setCancelable(false);

		httpApp = new HttpApp(getContext());
		httpApp.setDialogUseful(false);
		httpApp.setShowErrorToast(false);

		prePurchase();
	}

	public void prePurchase() {
		Log.d(TAG, "prePurchase()");
		MyCardPrePurchaseSession session = new MyCardPrePurchaseSession();
		// A separate local HttpApp is used here, without the setDialogUseful and setShowErrorToast
		// calls applied to the field in onCreate.
		HttpApp httpApp = new HttpApp(getContext());
		httpApp.setOnHttpResultListener(new OnHttpResultListener() {

			@Override
			public void onHttpResult(HttpResult httpResult) {
				if (!httpResult.isSuccess()) {
					getActivity().finish();
				} else {
					String response = (String) httpResult.getHttpSession().getResponseData();
					com.cyrorel.session.payment.MyCardPrePurchaseSession.Response jsonResponse = new com.cyrorel.session.payment.MyCardPrePurchaseSession.Response(response);
					// Any code other than 1 shows the server's message and closes the page before
					// the SDK is ever started.
					if (jsonResponse.getCode() != 1) {
						Toast.makeText(getContext(), jsonResponse.getMessage(), Toast.LENGTH_SHORT).show();
						getActivity().finish();
					} else {
						String authCode = jsonResponse.getAuthCode();
						Log.d(TAG, "authCode=" + authCode);
						MyCardSDK paySDK = new MyCardSDK(getActivity());
						// The sandbox flag from DataCache is passed to the SDK together with the
						// auth code as the array's single element.
						paySDK.StartPayActivityForResult(DataCache.getInstance().isSandbox, new String[] { authCode });
					}
				}
			}
		});
		httpApp.request(session);
	}
}
