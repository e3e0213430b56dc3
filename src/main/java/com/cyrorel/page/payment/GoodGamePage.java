/*
 * Pays for the cached order through the GGWallet library and then confirms the payment with the
 * server. onCreate reads the app id and secret key from string resources and sets up the loading
 * dialog and a quiet HttpApp. It then registers the wallet callbacks and starts payByGoodGamesCoin
 * with the product name, point amount, account id and order id. A wallet success passes the
 * returned transaction id to consume, which retries on connection errors. A wallet failure or an
 * exception during setup finishes the host activity.
 */
package com.cyrorel.page.payment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.data.ImportParams;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.session.payment.GoodGameConsumeSession;
import com.cyrorel.util.Res;
import com.cyrorel.utils.DialogUtil;
import com.cyrorel.utils.ResUtil;
import com.tdp.GGWallet.GGWallet;
import com.tdp.callbackGG.CallbackGGCoinListener;
import com.tdp.session.GGPaymentSession;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodGamePage extends AbstractEmptyDialogPage {

	private static final String TAG = "@CyroRel." + GoodGamePage.class.getSimpleName();
	private String appId;
	private String secretKey;
	private HttpApp httpApp;
	private Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing resource shows a toast naming the expected string entry and finishes the
		// activity, and appId then stays null.
		try {
			appId = ResUtil.getString("gg_wallet_app_id");
			Log.d(TAG, "gg_wallet_app_id=" + appId);
		} catch (Exception e) {
			Toast.makeText(getContext(), "Can't find <string name=\"gg_wallet_app_id\"></string> in your string.xml", Toast.LENGTH_SHORT).show();
			getActivity().finish();
		}
		try {
			secretKey = ResUtil.getString("gg_wallet_secret_key");
			Log.d(TAG, "gg_wallet_secret_key loaded");
		} catch (Exception e) {
			Toast.makeText(getContext(), "Can't find <string name=\"gg_wallet_secret_key\"></string> in your string.xml", Toast.LENGTH_SHORT).show();
			getActivity().finish();
		}

		dialog = DialogUtil.createLoadDialog(getContext());
		dialog.setCancelable(false);
		httpApp = new HttpApp(getContext());
		httpApp.setDialogUseful(false);
		httpApp.setShowErrorToast(false);

		try {
			// Constructed with the loaded id and key but not kept in any variable.
			new GGPaymentSession(appId, secretKey);
			GGWallet mGWallet = new GGWallet(getContext());
			mGWallet.setCallBackGoodGamesCoin(new CallbackGGCoinListener() {

				@Override
				public void SuccessPaybyGoodGamesCoin(String strResult) {

					try {
						JSONObject jsonObject = new JSONObject(strResult);
						// The data field is read as text and parsed again as its own JSON object,
						// and the transaction_id inside it becomes the order number sent to
						// consume.
						JSONObject dataJSONObject = new JSONObject(jsonObject.getString("data"));
						String cpTransRef = dataJSONObject.getString("transaction_id");
						dialog.show();
						// The dialog is shown here and dismissed only when consume reaches a final
						// outcome; three allows up to three server requests.
						consume(cpTransRef, 3);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void FailurePaybyGoodGamesCoin(String strResult) {
					Log.d(TAG, strResult);
					getActivity().finish();
				}
			});

			ImportParams p = DataCache.getInstance().importParams;
			String itemName = p.productName;
			// The product point amount goes through BigDecimal and is handed to the wallet as a
			// double.
			double itemAmountTotal = new BigDecimal(p.productPoint).doubleValue();
			String userId = AccountManager.getCurrentAccount().getAid();
			String cpTransactionId = p.order;
			mGWallet.payByGoodGamesCoin(itemName, itemAmountTotal, userId, cpTransactionId, null);
		} catch (Exception e) {
			e.printStackTrace();
			getActivity().finish();
		}
	}

	private void consume(final String paymentOrderNo, final int times) {
		GoodGameConsumeSession session = new GoodGameConsumeSession(paymentOrderNo);
		// Replaced on every call, so each retry's own listener handles its response.
		httpApp.setOnHttpResultListener(new OnHttpResultListener() {

			@Override
			public void onHttpResult(HttpResult httpResult) {
				if (!httpResult.isSuccess()) {
					// retry only on connection problems while attempts remain
					if ((httpResult.getHttpError() == HttpResult.HttpError.CONNECT_FAILED || httpResult.getHttpError() == HttpResult.HttpError.CONNECT_TIME_OUT) && times > 1) {
						consume(paymentOrderNo, times - 1);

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
					// Finished before the body is parsed; the outcome is reported only through the
					// toast and the callback.
					getActivity().finish();
					String json = (String) httpResult.getHttpSession().getResponseData();
					GoodGameConsumeSession.Response response = new GoodGameConsumeSession.Response(json);
					// Codes 1 and 7003 both count as success and trigger the payment callback with
					// the cached order id; any other code shows the server's message.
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
