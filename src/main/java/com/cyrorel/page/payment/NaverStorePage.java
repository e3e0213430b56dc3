/*
 * Runs an in-app purchase through NIAPHelper and confirms it with the server. onCreate builds the
 * helper with the naver_public_key resource and initializes it. On success, purchases already
 * owned are saved; if there are none, requestPayment opens the payment flow for the order's
 * product id. A purchase is saved to the server, consumed in the store, then reported by consume,
 * and only that last step shows payment_ok and calls back the host. The listener fields chain
 * these steps, and save and consume share httpApp, each replacing its result listener before
 * sending.
 */
package com.cyrorel.page.payment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.naver.android.appstore.iap.NIAPHelper;
import com.naver.android.appstore.iap.NIAPHelperErrorType;
import com.naver.android.appstore.iap.Purchase;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.session.payment.NaverConsumeSession;
import com.cyrorel.session.payment.NaverSaveSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

public class NaverStorePage extends AbstractEmptyDialogPage {
	private static final String TAG = "@CyroRel." + NaverStorePage.class.getSimpleName();
	/**
	 * The number of HTTP attempts that save and consume each make before finishing the activity.
	 */
	private static final int MAX_RETRY = 3;
	/**
	 * The request code passed to requestPayment for the store's payment activity.
	 */
	private static final int REQUEST_CODE = 888;
	private HttpApp httpApp;
	private NIAPHelper niapHelper;
	private NIAPHelper.OnInitializeFinishedListener myOnInitializeFinishedListener = new NIAPHelper.OnInitializeFinishedListener() {
		@Override
		public void onFail(NIAPHelperErrorType errType) {
			// NEED_INSTALL_OR_UPDATE_APPSTORE is not reported as an error. The helper sends the
			// user to install or update the store instead, the activity stays open, and onRestart
			// can initialize again later.
			if (errType != NIAPHelperErrorType.NEED_INSTALL_OR_UPDATE_APPSTORE) {
				complain("NIAPHelper initialize failed", errType);
			} else {
				niapHelper.updateOrInstallAppstore(getActivity());
			}
		}

		@Override
		public void onSuccess() {
			if (null != niapHelper) {
				// This null check covers callbacks that arrive after onDestroy has terminated and
				// cleared the helper.
				niapHelper.getPurchasesAsync(myGetPurchasesListener);
			}
		}
	};
	private NIAPHelper.GetPurchasesListener myGetPurchasesListener = new NIAPHelper.GetPurchasesListener() {
		@Override
		public void onFail(NIAPHelperErrorType errType) {
			if (errType == NIAPHelperErrorType.SIGNATURE_VERIFICATION_ERROR) {
				complain("Purchase signature verification has been failed", errType);
			} else if (errType == NIAPHelperErrorType.USER_NOT_LOGGED_IN) {
				complain("getPurchasesListener - Please login NAVER APPSTORE.", errType);
			} else {
				complain("getPurchasesAsync failed", errType);
			}
			getActivity().finish();
		}

		@Override
		public void onSuccess(List<Purchase> purchases) {
			if (null != niapHelper) {
				// With no pending purchases, a new payment is started for this order. Otherwise
				// each existing purchase is passed to save, and no new payment is requested in
				// this pass.
				if (purchases.size() <= 0) {
					niapHelper.requestPayment(getActivity(), DataCache.getInstance().importParams.productId, DataCache.getInstance().importParams.order, REQUEST_CODE, myRequestPaymentListener);
				} else {
					Log.d(TAG, "purchases.size() > 0");
					for (final Purchase purchase : purchases) {
						save(purchase, MAX_RETRY);
					}
				}
			}
		}
	};
	private NIAPHelper.RequestPaymentListener myRequestPaymentListener = new NIAPHelper.RequestPaymentListener() {
		@Override
		public void onSuccess(Purchase purchase) {
			if (null != niapHelper) {
				// Only a purchase whose signature verifies against the naver_public_key resource
				// is saved; a failed check only shows an alert.
				if (isValidSignature(purchase))
					save(purchase, MAX_RETRY);
				else
					complain("Error has occurred while purchasing. Signature verification failed.");
			}
		}

		@Override
		public void onFail(NIAPHelperErrorType errType) {
			if (errType == NIAPHelperErrorType.SIGNATURE_VERIFICATION_ERROR) {
				complain("Purchase signature verification has been failed", errType);
			} else if (errType == NIAPHelperErrorType.PURCHASE_PROCESS_NOT_WORKED) {
				complain("There is some problem on NAVER APPSTORE.", errType);
			} else if (errType == NIAPHelperErrorType.PRODUCT_ALREADY_OWNED) {
				complain("You already owned same product.", errType);
			} else if (errType == NIAPHelperErrorType.NETWORK_ERROR) {
				complain("There is some network problem on purchasing. Please retry.", errType);
			} else {
				complain("requestPayment fail", errType);
			}
			// Each failure type gets its own message, and then the activity is finished.
			getActivity().finish();
		}

		@Override
		public void onCancel() {
			Toast.makeText(getContext(), "Purchase has been canceled.", Toast.LENGTH_SHORT).show();
			getActivity().finish();
		}
	};
	private NIAPHelper.ConsumeListener myConsumeListener = new NIAPHelper.ConsumeListener() {
		@Override
		public void onSuccess(Purchase purchase) {
			// The store-side consume succeeded, so the server is now told through consume,
			// starting again from MAX_RETRY attempts.
			consume(purchase, MAX_RETRY);
		}

		@Override
		public void onFail(NIAPHelperErrorType errType) {
			if (errType == NIAPHelperErrorType.PRODUCT_NOT_OWNED) {
				complain("You don't have product.", errType);
			} else {
				complain("consumeAsync failed", errType);
			}
			getActivity().finish();
		}
	};

	/**
	 * Shows a dialog with a single OK button and no click handler, so pressing OK only dismisses
	 * it.
	 */
	private void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(getContext());
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		AlertDialog dialog = bld.create();
		dialog.show();
	}

	private void complain(String message) {
		message += " error has occurred";
		Log.e(TAG, message);
		alert("Error: " + message);
	}

	/**
	 * Unlike the one-argument form, this text is not prefixed with Error: and carries the helper's
	 * error code and details on a second line.
	 */
	private void complain(String message, NIAPHelperErrorType errType) {
		message += " error has occurred \ncode : " + errType.getErrorCode() + ", details : " + errType.getErrorDetails();
		Log.e(TAG, message);
		alert(message);
	}

	/**
	 * Reports a consumed purchase to the server. retry counts the attempts left: with MAX_RETRY 3,
	 * a network failure on the first try calls consume(purchase, 2), then 1, and a failure at 1
	 * finishes the activity. A CANCEL error never retries.
	 */
	private void consume(final Purchase purchase, final int retry) {
		Log.d(TAG, "consume:" + retry);
		NaverConsumeSession session = new NaverConsumeSession(purchase);
		httpApp.setOnHttpResultListener(new OnHttpResultListener() {

			@Override
			public void onHttpResult(HttpResult httpResult) {
				if (!httpResult.isSuccess()) {
					if (httpResult.getHttpError() != HttpResult.HttpError.CANCEL) {
						if (retry <= 1) {
							getActivity().finish();
						} else {
							consume(purchase, retry - 1);
						}
					} else {
						getActivity().finish();
					}
				} else {
					String response = (String) httpResult.getHttpSession().getResponseData();
					BaseJsonResponse jsonResponse = new BaseJsonResponse(response);
					if (jsonResponse.getCode() != 1) {
						Toast.makeText(getContext(), jsonResponse.getMessage(), Toast.LENGTH_SHORT).show();
						getActivity().finish();
					} else {
						Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT).show();
						getActivity().finish();
						// The host callback runs only here, after both save and consume have
						// returned code 1 from the server.
						DataCache.getInstance().setImportParamsCallBack(1, "action.payment", new String[] { DataCache.getInstance().importParams.order });
					}
				}
			}
		});
		httpApp.request(session);
	}

	/**
	 * Decodes the Base64 text as an X.509-encoded key spec and builds an RSA public key. Security
	 * exceptions are rethrown wrapped with a plain message, while a Base64 decoding error
	 * propagates unwrapped.
	 */
	private PublicKey generatePublicKey(String base64PublicKey) throws Exception {
		byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
		X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(decodedKey);
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			return keyFactory.generatePublic(x509EncodedKeySpec);
		} catch (GeneralSecurityException e) {
			throw new Exception("Fail to create public RSA key.", e);
		}
	}

	/**
	 * Verifies the purchase's Base64 signature over its original JSON text, using SHA1withRSA and
	 * the naver_public_key resource. Any exception, such as a missing resource or a malformed key,
	 * is logged and reported as an invalid signature.
	 */
	private boolean isValidSignature(Purchase purchase) {
		try {
			String signature = purchase.getSignature();
			String signedData = purchase.getOriginalPurchaseAsJsonText();
			PublicKey key = generatePublicKey(ResUtil.getString("naver_public_key"));
			Signature signatureAlgorithm = Signature.getInstance("SHA1withRSA");
			signatureAlgorithm.initVerify(key);
			signatureAlgorithm.update(signedData.getBytes());
			boolean result = signatureAlgorithm.verify(Base64.decode(signature, Base64.DEFAULT));

			Log.d(TAG, "Signature Veryfied - " + result);
			return result;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return false;
		}
	}

	/**
	 * Sends the purchase to the server using the same retry rule as consume. On code 1 it moves on
	 * to consumeAsync in the store, whose result reaches myConsumeListener.
	 */
	private void save(final Purchase purchase, final int retry) {
		Log.d(TAG, "save:" + retry);
		NaverSaveSession session = new NaverSaveSession(purchase);
		httpApp.setOnHttpResultListener(new OnHttpResultListener() {

			@Override
			public void onHttpResult(HttpResult httpResult) {
				if (!httpResult.isSuccess()) {
					if (httpResult.getHttpError() != HttpResult.HttpError.CANCEL) {
						if (retry <= 1) {
							getActivity().finish();
						} else {
							save(purchase, retry - 1);
						}
					} else {
						getActivity().finish();
					}
				} else {
					String response = (String) httpResult.getHttpSession().getResponseData();
					BaseJsonResponse jsonResponse = new BaseJsonResponse(response);
					if (jsonResponse.getCode() != 1) {
						Toast.makeText(getContext(), jsonResponse.getMessage(), Toast.LENGTH_SHORT).show();
						getActivity().finish();
					} else {
						niapHelper.consumeAsync(purchase, myConsumeListener);
					}
				}
			}
		});
		httpApp.request(session);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

		if (null != niapHelper) {
			if (!niapHelper.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpApp = new HttpApp(getContext());
		niapHelper = new NIAPHelper(getContext(), ResUtil.getString("naver_public_key"));
		niapHelper.initialize(myOnInitializeFinishedListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != niapHelper) {
			niapHelper.terminate();
			niapHelper = null;
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		if (null == niapHelper) {
			niapHelper = new NIAPHelper(getContext(), ResUtil.getString("naver_public_key"));
		}
		if (!niapHelper.isInitialized()) {
			niapHelper.initialize(myOnInitializeFinishedListener);
		}
	}
}
