/*
 * Carries an Amazon consumable purchase from the store receipt through two game-server calls to
 * fulfillment. AmazonIapPurchasingListener receives PurchasingService callbacks: user data
 * refreshes the cached per-user counters, purchase updates replay pending receipts or start a new
 * purchase when none exist, and a successful purchase passes its receipt to handleReceipt. For a
 * receipt that is not cancelled, billingAmazonSave posts it to the server. On code 1,
 * grantConsumablePurchase records it locally, moves it from PAID to FULFILLED, bumps the saved
 * counter and calls billingAmazonConsume, whose code 1 notifies Amazon of fulfillment and reports
 * success to the AmazonIapListener. Both server calls share one HttpApp, retry failed requests and
 * fall back to a retry-or-email dialog.
 */
package com.cyrorel.amazon.iap;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.session.payment.AmazonConsumeSession;
import com.cyrorel.session.payment.AmazonSaveSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.Res;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Set;

public class AmazonIapManager {
	private static final String TAG = "@CyroRel." + AmazonIapManager.class.getSimpleName();

	/**
	 * Each failure that is not a cancel recurses with times - 1, starting from 3, and the dialog
	 * appears only when a failure arrives with times 0: 3, 2, 1, 0 gives four attempts in all.
	 */
	private static final int MAX_RETRY = 3;

	private final Context context;
	private final PurchaseDataSource dataSource;

	/**
	 * Null while no Amazon user is known; setAmazonUserId replaces it only when the user id
	 * changes.
	 */
	private AmazonUserIapData userIapData;

	/**
	 * May be null; every call on it is guarded.
	 */
	private AmazonIapListener listener;
	private AmazonIapPurchasingListener purchasingListener;
	/**
	 * Both keys live in a SharedPreferences file named "ORANGES_" plus the Amazon user id.
	 */
	private static final String REMAINING = "REMAINING";
	private static final String CONSUMED = "CONSUMED";

	private HttpApp httpApp;

	public AmazonIapManager(Context context) {
		this.context = context;
		dataSource = new PurchaseDataSource(this.context);
		purchasingListener = new AmazonIapPurchasingListener();
		httpApp = new HttpApp(context);
		// Dialog use is switched off on HttpApp, so the page's own loading dialog is the only
		// progress indicator.
		httpApp.setDialogUseful(false);
	}

	/**
	 * The data source is opened for this one write and closed again; the row starts as PAID.
	 */
	private void createPurchase(final String recieptId, final String userId) {
		dataSource.open();
		dataSource.createPurchase(recieptId, userId, PurchaseStatus.PAID);
		dataSource.close();
	}

	private Context getContext() {
		return context;
	}

	private void grantConsumablePurchase(Receipt receipt, UserData userData) {
		try {
			createPurchase(receipt.getReceiptId(), userData.getUserId());
			// When the PAID to FULFILLED update reports false, only a warning is logged, and
			// neither the counter bump nor the consume call happens.
			if (!updatePurchaseStatus(receipt.getReceiptId(), PurchaseStatus.PAID,
					PurchaseStatus.FULFILLED)) {
				Log.w(TAG, "Failed to update purchase from PAID->FULFILLED for receipt id "
						+ receipt.getReceiptId() + ", Status already changed.");
			} else {
				// One purchase adds one, so 2 remaining oranges become 3 before being written
				// back.
				userIapData.setRemainingOranges(userIapData.getRemainingOranges() + 1);
				saveUserIapData();
				billingAmazonConsume(receipt, userData, MAX_RETRY);

			}
		} catch (Throwable error) {
			// Any throwable is logged and swallowed, and no listener callback is made on this
			// path.
			Log.e(TAG, "Failed to grant consumable purchase, with error " + error.getMessage());
		}
	}

	/**
	 * Mode 0 is Context.MODE_PRIVATE; a user with no saved file starts with 0 remaining and 0
	 * consumed.
	 */
	private AmazonUserIapData reloadUserData(final String amazonUserId, final String marketId) {
		AmazonUserIapData amazonUserIapData = new AmazonUserIapData(amazonUserId, marketId);
		SharedPreferences sharedPreferences = context.getSharedPreferences("ORANGES_" + amazonUserId,
				0);
		amazonUserIapData.setRemainingOranges(sharedPreferences.getInt(REMAINING, 0));
		amazonUserIapData.setConsumedOranges(sharedPreferences.getInt(CONSUMED, 0));
		return amazonUserIapData;
	}

	private void saveUserIapData() {
		// Nothing is written without a known user, since the file name depends on the user id.
		if (userIapData == null || userIapData.getAmazonUserId() == null) {
			return;
		}
		try {
			SharedPreferences sharedPreferences = context.getSharedPreferences("ORANGES_"
					+ userIapData.getAmazonUserId(), 0);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt(REMAINING, userIapData.getRemainingOranges());
			editor.putInt(CONSUMED, userIapData.getConsumedOranges());
			// commit writes synchronously, so the counters are on disk before the consume request
			// is sent.
			editor.commit();
		} catch (Throwable e) {
			Log.e(TAG, "failed to save user iap data:");
		}
	}

	/**
	 * Returns whatever the data source reports for the conditional status change, opening and
	 * closing it around the call.
	 */
	private boolean updatePurchaseStatus(final String receiptId, final PurchaseStatus fromStatus, final PurchaseStatus toStatus) {
		dataSource.open();
		boolean result = dataSource.updatePurchaseStatus(receiptId, fromStatus, toStatus);
		dataSource.close();
		return result;
	}

	public AmazonIapPurchasingListener getPurchasingListener() {
		return purchasingListener;
	}

	public void handleConsumablePurchase(Receipt receipt, UserData userData) {
		try {
			// A cancelled receipt ends the flow with failure and never reaches the server.
			if (receipt.isCanceled()) {
				Log.d(TAG,"user cancel");
				if (listener != null)
					listener.onConmuseFinish(false);
				return;
			}
			
			// 先保存后处理
			billingAmazonSave(receipt, userData, MAX_RETRY);

		} catch (Throwable error) {
			Log.e(TAG, "Purchase cannot be completed, please retry" + error.getMessage());
		}
	}

	public void handleReceipt(Receipt receipt, UserData currentUserData) {
		Log.d(TAG, "handleReceipt()");
		// Only CONSUMABLE receipts are handled; any other product type is ignored.
		switch (receipt.getProductType()) {
			case CONSUMABLE:
				handleConsumablePurchase(receipt, currentUserData);
		}
	}

	public void setAmazonUserId(final String amazonUserId, final String marketId) {
		if (amazonUserId != null) {
			// Reloading only on a change of user keeps the in-memory counters across repeated
			// callbacks for the same user; a null id clears them.
			if (userIapData == null || !amazonUserId.equals(userIapData.getAmazonUserId())) {
				userIapData = reloadUserData(amazonUserId, marketId);
			}
		} else {
			if (userIapData != null) {
				userIapData = null;
			}
		}
	}

	public void setListener(AmazonIapListener listener) {
		this.listener = listener;
	}

	/**
	 * type 1 retries the server save and type 2 the consume step, each with a fresh MAX_RETRY
	 * budget.
	 */
	private void alertAmazon(final Receipt receipt, final UserData userData, final int type) {
		MyAlertDialog alertDialog = new MyAlertDialog(getContext());
		alertDialog.setMessage(Res.getString("payment_alert_message"));
		alertDialog.setPositiveButton(Res.getString("payment_alert_try"),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						switch (type) {
							case 1:
								billingAmazonSave(receipt, userData, MAX_RETRY);
								break;
							case 2:
								billingAmazonConsume(receipt, userData, MAX_RETRY);
								break;
						}
					}
				});
		alertDialog.setNegativeButton(Res.getString("payment_alert_service"),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// The support message lists the Amazon receipt id, the game order, the
						// account id, the server id and the purchase time.
						StringBuilder sb = new StringBuilder();
						sb.append(Res.getString("payment_alert_service_text_amazon")
								+ receipt.getReceiptId() + "\n");
						sb.append(Res.getString("payment_alert_service_text_snail")
								+ DataCache.getInstance().importParams.order + "\n");
						sb.append(Res.getString("payment_alert_service_text_account")
								+ AccountManager.getCurrentAccount().getAid() + "\n");
						sb.append(Res.getString("payment_alert_service_text_server")
								+ DataCache.getInstance().serverId + "\n");
						sb.append(Res.getString("payment_alert_service_text_time"));

						// The purchase date is printed as year-month-day hours:minutes in the
						// device's default locale.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
								Locale.getDefault());
						sb.append(sdf.format(receipt.getPurchaseDate()) + "\n");
						String title = Res.getString("payment_alert_service_title");
						String text = sb.toString() + Res.getString("payment_alert_service_text");

						((Activity) getContext()).finish();
						try {
							Intent intent = new Intent(android.content.Intent.ACTION_SEND);
							intent.putExtra(
									android.content.Intent.EXTRA_EMAIL,
									new String[] { Res.getString("config_service"), });
							intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
							intent.putExtra(Intent.EXTRA_TEXT, text);
							intent.setType("text/plain");
							// If no app can handle the send intent, the exception is caught and
							// only a toast is shown.
							getContext().startActivity(intent);
						} catch (Exception e) {
							Toast.makeText(getContext(),
									Res.getString("service_text_email_error"),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		alertDialog.show();
	}

	/**
	 * 第一步：设备支付完成以后，手机游戏用户信息和支付信息发送给研发
	 */
	private void billingAmazonSave(final Receipt receipt, final UserData userData, final int times) {
		AmazonSaveSession session = new AmazonSaveSession(receipt.getReceiptId(), userData.getUserId());
		// The result listener is set right before each request, so the callback that runs belongs
		// to the latest save or consume call.
		httpApp.setOnHttpResultListener(new OnHttpResultListener() {

			public void onHttpResult(HttpResult httpResult) {
				String responseData;
				if (!httpResult.isSuccess()) {
					// A cancelled request skips the remaining retries and goes straight to the
					// dialog.
					if (httpResult.getHttpError() != HttpResult.HttpError.CANCEL) {
						if (times <= 0) {
							alertAmazon(receipt, userData, 1);
						} else {
							billingAmazonSave(receipt, userData, times - 1);
						}
					} else {
						alertAmazon(receipt, userData, 1);
					}
				} else {
					responseData = (String) httpResult.getHttpSession().getResponseData();
					BaseJsonResponse response = new BaseJsonResponse(responseData);
					if (response.getCode() == 1) {
						grantConsumablePurchase(receipt, userData);
					} else if (response.getCode() == 7003) {
						PurchasingService
						.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
					}else {
						if (listener != null)
							listener.onConmuseFinish(false);
						Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});
		httpApp.request(session);
	}

	/**
	 * 第二步：通知Amazon支付服务器，游戏已收货
	 */
	private void billingAmazonConsume(final Receipt receipt, final UserData userData, final int times) {
		AmazonConsumeSession session = new AmazonConsumeSession(receipt.getReceiptId(), userData.getUserId());
		httpApp.setOnHttpResultListener(new OnHttpResultListener() {

			public void onHttpResult(HttpResult httpResult) {
				String responseData;
				if (!httpResult.isSuccess()) {
					// Same retry rule as the save step, but a retry from the dialog resumes at
					// consume rather than repeating the save.
					if (httpResult.getHttpError() != HttpResult.HttpError.CANCEL) {
						if (times <= 0) {
							alertAmazon(receipt, userData, 2);
						} else {
							billingAmazonConsume(receipt, userData, times - 1);
						}
					} else {
						alertAmazon(receipt, userData, 2);
					}
				} else {
					responseData = (String) httpResult.getHttpSession().getResponseData();
					BaseJsonResponse response = new BaseJsonResponse(responseData);
					if (response.getCode() == 1) {
						PurchasingService
								.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
						if (listener != null)
							listener.onConmuseFinish(true);
					} else {
						if (listener != null)
							listener.onConmuseFinish(false);
						Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});
		httpApp.request(session);
	}

	/**
	 * Set on PurchasingService by the page; its responses feed setAmazonUserId and handleReceipt.
	 */
	public class AmazonIapPurchasingListener implements PurchasingListener {
		public void onUserDataResponse(final UserDataResponse response) {
			Log.d(TAG, "onUserDataResponse()");
			final UserDataResponse.RequestStatus status = response.getRequestStatus();
			switch (status) {
				case FAILED:
				case NOT_SUPPORTED:
					// A failed or unsupported user lookup clears the cached user, so
					// saveUserIapData writes nothing until a user is known again.
					AmazonIapManager.this.setAmazonUserId(null, null);
					break;
				case SUCCESSFUL:
					AmazonIapManager.this.setAmazonUserId(response.getUserData().getUserId(),
							response.getUserData().getMarketplace());
					break;
			}
		}

		public void onPurchaseResponse(final PurchaseResponse response) {
			Log.d(TAG, "onPurchaseResponse()");
			final PurchaseResponse.RequestStatus status = response.getRequestStatus();
			switch (status) {
				// Every outcome other than SUCCESSFUL reports onPurchaseFinish(false), which
				// closes the page.
				case ALREADY_PURCHASED:
					Log.d(TAG,
							"onPurchaseResponse: already purchased, should never get here for a consumable.");
					if (listener != null)
						listener.onPurchaseFinish(false);
					break;
				case FAILED:
				case NOT_SUPPORTED:
					Log.d(TAG,
							"onPurchaseResponse: failed so remove purchase request from local storage");
					if (listener != null)
						listener.onPurchaseFinish(false);
					break;
				case INVALID_SKU:
					Log.d(TAG,"onPurchaseResponse: invalid SKU!  onProductDataResponse should have disabled buy button already.");
					if (listener != null)
						listener.onPurchaseFinish(false);
					break;
				case SUCCESSFUL:
					// The user is set before the receipt is handled, so grantConsumablePurchase
					// saves counters under this user; onPurchaseFinish(true) fires first and
					// leaves the page open.
					AmazonIapManager.this.setAmazonUserId(response.getUserData().getUserId(), response.getUserData().getMarketplace());
					if (listener != null)
						listener.onPurchaseFinish(true);
					final Receipt receipt = response.getReceipt();
					AmazonIapManager.this.handleReceipt(receipt, response.getUserData());
					break;
			}
		}

		public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
			Log.d(TAG, "onPurchaseUpdatesResponse()");
			final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();

			switch (status) {
				case FAILED:
				case NOT_SUPPORTED:
					Log.d(TAG, "onProductDataResponse: failed, should retry request");
					break;
				case SUCCESSFUL:
					AmazonIapManager.this.setAmazonUserId(response.getUserData().getUserId(), response.getUserData().getMarketplace());
					Log.d(TAG, "onPurchaseUpdatesResponse: " + response.getReceipts().size()
							+ " consumable purchase");

					// No pending receipts: start a new purchase
					if(response.getReceipts().isEmpty()){
						PurchasingService.purchase(DataCache.getInstance().importParams.productId);
					}

					// Each pending receipt is replayed through handleReceipt, and so through the
					// save and consume calls.
					for (final Receipt receipt : response.getReceipts()) {
						AmazonIapManager.this.handleReceipt(receipt, response.getUserData());
					}
					// More pages are fetched with the same call, and their results come back to
					// this method.
					if (response.hasMore()) {
						PurchasingService.getPurchaseUpdates(false);
					}
					break;
			}

		}

		@SuppressWarnings("unchecked")
		public void onProductDataResponse(final ProductDataResponse response) {
			Log.d(TAG, "onProductDataResponse()");
			final ProductDataResponse.RequestStatus status = response.getRequestStatus();
			switch (status) {
				case FAILED:
				case NOT_SUPPORTED:
					Log.d(TAG, "onProductDataResponse: failed, should retry request");
					break;
				case SUCCESSFUL:
					// Only the count of unavailable SKUs is logged; nothing else depends on this
					// response.
					final Set unavailableSkus = response.getUnavailableSkus();
					Log.d(TAG, "onProductDataResponse: " + unavailableSkus.size()
							+ " unavailable skus");
					break;
			}

		}
	}
}
