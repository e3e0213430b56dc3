/*
 * Drives Google Play in-app billing version 3 through its bound AIDL service. A caller constructs
 * the helper, calls startSetup and waits for its listener. It may then launch a purchase, whose
 * screen result must be passed to handleActivityResult, query owned purchases or consume one, and
 * it ends with disposeWhenFinished. mAsyncInProgress, guarded by this object's lock, allows one
 * such operation at a time, and a purchase holds it from launch until handleActivityResult.
 * Queries and consumes run on a new thread and post their listener call to the main looper, while
 * purchase failures found before the screen opens reach the listener at once on the caller's
 * thread.
 */
package com.cyrorel.google.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing (API 3) helper: binds the Play Store's billing service, queries owned purchases,
 * runs the purchase flow and consumes purchases. One asynchronous operation runs at a time; the
 * results of the async calls arrive on the main thread.
 */
public class IabHelper {
	private static final String TAG = "@CyroRel.IabHelper";

	/**
	 * These are response codes the Play billing service itself returns. getResponseDesc also names
	 * 2, 4, 5, 7 and 8.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

	/**
	 * These codes are made up by this helper and are all negative, so they never equal a service
	 * code.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_MISSING_TOKEN = -1007;
	public static final int IABHELPER_UNKNOWN_ERROR = -1008;
	public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
	public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";

	/**
	 * This version is passed to every service call, and setup fails unless the service supports
	 * in-app items at this version.
	 */
	private static final int API_VERSION = 3;
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	private static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	/**
	 * getPurchases answers in pages, and a non-empty token under this key asks for the next page.
	 */
	private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/** Thrown when an asynchronous operation is started while another one is still running. */
	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	/**
	 * The application context keeps the service binding from holding on to a caller's activity.
	 */
	private final Context mContext;
	/**
	 * This is the Base64 X.509 RSA key each purchase is checked against. When it is null or empty,
	 * Security.verifyPurchase rejects every purchase.
	 */
	private final String mSignatureBase64;
	/**
	 * Posts results from worker threads to the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	private boolean mSetupDone = false;
	private boolean mDisposed = false;
	/**
	 * Set when disposeWhenFinished runs during an operation; flagEndAsync then posts dispose.
	 */
	private boolean mDisposeAfterAsync = false;
	private boolean mSubscriptionsSupported = false;
	private boolean mAsyncInProgress = false;
	private String mAsyncOperation = "";
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Holds the state of the one pending purchase flow. It is set just before the purchase screen
	 * starts and matched in handleActivityResult.
	 */
	private int mRequestCode;
	private String mPurchasingItemType;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * Binds the billing service and checks that in-app billing is supported. The listener gets
	 * response 3 when there is no billing service.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		checkNotDisposed();
		// Throws once setup has succeeded. A failed setup leaves mSetupDone false.
		if (mSetupDone) {
			throw new IllegalStateException("IAB helper is already set up.");
		}
		logDebug("Starting in-app billing setup.");
		// The connection callbacks arrive on the main thread after bindService returns, so the
		// listener hears of success or of service errors only later.
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected.");
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// A helper disposed before the service connected reports nothing.
				if (mDisposed) {
					return;
				}
				mService = IInAppBillingService.Stub.asInterface(service);
				if (mService == null) {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
							"Billing service unavailable on device."));
					return;
				}
				String packageName = mContext.getPackageName();
				try {
					// In-app support is required. A non-zero answer such as 3 goes straight to the
					// listener, and setup stays undone.
					int response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
					if (response != BILLING_RESPONSE_RESULT_OK) {
						mSubscriptionsSupported = false;
						listener.onIabSetupFinished(new IabResult(response,
								"Error checking for billing v3 support."));
						return;
					}
					// Subscriptions are optional. Any non-zero answer only turns off
					// launchSubscriptionPurchaseFlow and the subs query.
					response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS);
					mSubscriptionsSupported = response == BILLING_RESPONSE_RESULT_OK;
					// Only this path marks setup done. Every other exit leaves launches, queries
					// and consumes throwing IllegalStateException.
					mSetupDone = true;
				} catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
							"RemoteException while setting up in-app billing."));
					return;
				}
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// The package makes the intent explicit, which bindService requires for service intents
		// from Android 5.0 on.
		serviceIntent.setPackage("com.android.vending");
		boolean bound = false;
		try {
			bound = mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			Log.w(TAG, "bindService refused: " + e);
		}
		if (!bound) {
			// The connection is dropped so dispose does not unbind one that was never bound. The
			// listener is called synchronously here.
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	/** Releases the service now, or after the running asynchronous operation ends. */
	public void disposeWhenFinished() {
		synchronized (this) {
			// This check uses the same lock as flagStartAsync and flagEndAsync, so the running
			// operation cannot end between the test and setting the deferral flag.
			if (mAsyncInProgress) {
				mDisposeAfterAsync = true;
				return;
			}
		}
		dispose();
	}

	private void dispose() {
		mSetupDone = false;
		if (mServiceConn != null && mContext != null) {
			try {
				// unbindService throws IllegalArgumentException for a connection that is not
				// registered, and that case is only logged.
				mContext.unbindService(mServiceConn);
			} catch (IllegalArgumentException e) {
				Log.w(TAG, "unbindService: " + e);
			}
		}
		// From here startSetup, launches, queries and consumes throw, and results already posted
		// to the main thread are dropped.
		mDisposed = true;
		mServiceConn = null;
		mService = null;
		// With no listener, a later handleActivityResult returns false.
		mPurchaseListener = null;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
		launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
	}

	public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
		launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
	}

	/**
	 * Asks the service for the purchase screen and starts it for a result; the outcome arrives
	 * through handleActivityResult. A refusal from the service is reported at once.
	 */
	private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
		checkNotDisposed();
		checkSetupDone("launchPurchaseFlow");
		// The busy flag is taken before any check below, so each early failure must call
		// flagEndAsync. On success the flag stays set until handleActivityResult.
		flagStartAsync("launchPurchaseFlow");

		// Subscription support comes from the second isBillingSupported call in startSetup.
		if (itemType.equals(ITEM_TYPE_SUBS) && !mSubscriptionsSupported) {
			flagEndAsync();
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE,
					"Subscriptions are not available."), null);
			return;
		}
		try {
			logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
			// extraData is passed to the service as the developer payload of this purchase.
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
			// A bundle without RESPONSE_CODE counts as OK, per getResponseCode. A code such as 7,
			// for an owned item, is reported at once.
			int response = getResponseCode(buyIntentBundle == null ? null : buyIntentBundle.get(RESPONSE_CODE));
			if (response != BILLING_RESPONSE_RESULT_OK) {
				flagEndAsync();
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			// These are stored before the screen starts so the result can be matched. A second
			// launch cannot overwrite them while the busy flag is held.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			mPurchasingItemType = itemType;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			flagEndAsync();
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED,
					"Failed to send intent."), null);
		} catch (RemoteException e) {
			flagEndAsync();
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
					"Remote exception while starting purchase flow"), null);
		}
	}

	/**
	 * Hands the purchase screen's result to the purchase listener. Returns false when the request
	 * code is not the purchase flow's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false for other request codes and when no purchase is pending, such as a second
		// delivery of the same result or one that arrives after dispose.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// The listener is cleared and the busy flag released before the listener runs, so the
		// listener may start the next operation, such as consumeAsync.
		mPurchaseListener = null;
		flagEndAsync();

		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		// The service code travels in the extras of the result intent. Missing extras or a missing
		// code count as OK.
		int responseCode = getResponseCode(data.getExtras() == null ? null : data.getExtras().get(RESPONSE_CODE));
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

		// Success needs the activity result and the service code both to be OK, plus data, a
		// signature, parseable JSON and a valid signature.
		if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
			if (purchaseData == null || dataSignature == null) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR,
						"IAB returned null purchaseData or dataSignature"), null);
				return true;
			}
			Purchase purchase;
			try {
				purchase = new Purchase(mPurchasingItemType, purchaseData, dataSignature);
			} catch (JSONException e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
						"Failed to parse purchase data."), null);
				return true;
			}
			// A failed check still passes the parsed purchase, so the listener can see which sku
			// failed.
			if (!Security.verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
						"Signature verification failed for sku " + purchase.getSku()), purchase);
				return true;
			}
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else if (resultCode == Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchashing item."), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
					"Unknown purchase response."), null);
		}
		return true;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		queryInventoryAsync(false, null, null, listener);
	}

	/**
	 * Queries the owned purchases (in-app items, and subscriptions when supported) in the
	 * background. Sku details are not fetched, as no caller reads them, so querySkuDetails and the
	 * extra sku lists change nothing.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
			final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
			throws IabAsyncInProgressException {
		checkNotDisposed();
		checkSetupDone("queryInventory");
		flagStartAsync("refresh inventory");
		// The service calls are synchronous IPC, so the query runs off the calling thread.
		new Thread(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				int response = queryPurchases(inv, ITEM_TYPE_INAPP);
				// Subscriptions are queried only when the in-app query succeeded and setup found
				// subscriptions supported. The first failing code becomes the result.
				if (response == BILLING_RESPONSE_RESULT_OK && mSubscriptionsSupported) {
					response = queryPurchases(inv, ITEM_TYPE_SUBS);
				}
				final IabResult result = new IabResult(response,
						response == BILLING_RESPONSE_RESULT_OK ? "Inventory refresh successful." : "Error refreshing inventory");
				// The flag is released on the worker before posting, so the listener on the main
				// thread can start another operation.
				flagEndAsync();
				mHandler.post(new Runnable() {
					public void run() {
						// The result is dropped if the helper was disposed meanwhile. On error,
						// the listener still gets whatever purchases were added before the
						// failure.
						if (!mDisposed && listener != null) {
							listener.onQueryInventoryFinished(result, inv);
						}
					}
				});
			}
		}).start();
	}

	private int queryPurchases(Inventory inv, String itemType) {
		String continueToken = null;
		boolean verificationFailed = false;
		try {
			do {
				// mService is read once per page into a local, because onServiceDisconnected may
				// set it to null from the main thread at any moment.
				IInAppBillingService service = mService;
				if (service == null) {
					return IABHELPER_REMOTE_EXCEPTION;
				}
				Bundle ownedItems = service.getPurchases(API_VERSION, mContext.getPackageName(), itemType, continueToken);
				int response = getResponseCode(ownedItems == null ? null : ownedItems.get(RESPONSE_CODE));
				if (response != BILLING_RESPONSE_RESULT_OK) {
					return response;
				}
				// All three lists must be present, or the whole query fails with -1002.
				if (!ownedItems.containsKey(RESPONSE_INAPP_ITEM_LIST)
						|| !ownedItems.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST)
						|| !ownedItems.containsKey(RESPONSE_INAPP_SIGNATURE_LIST)) {
					return IABHELPER_BAD_RESPONSE;
				}
				ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
				ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
				// The data and signature lists are parallel: entry i of one is signed by entry i
				// of the other.
				for (int i = 0; i < purchaseDataList.size(); ++i) {
					String purchaseData = purchaseDataList.get(i);
					String signature = signatureList.get(i);
					// A bad signature skips only that purchase. The rest are still added, yet the
					// method ends with -1003 instead of OK.
					if (Security.verifyPurchase(mSignatureBase64, purchaseData, signature)) {
						// addPurchase keys by sku, so a later purchase of the same sku replaces an
						// earlier one.
						inv.addPurchase(new Purchase(itemType, purchaseData, signature));
					} else {
						Log.w(TAG, "Purchase signature verification **FAILED**. Not adding item.");
						verificationFailed = true;
					}
				}
				continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
			} while (!TextUtils.isEmpty(continueToken));
		} catch (RemoteException e) {
			return IABHELPER_REMOTE_EXCEPTION;
		} catch (JSONException e) {
			return IABHELPER_BAD_RESPONSE;
		}
		return verificationFailed ? IABHELPER_VERIFICATION_FAILED : BILLING_RESPONSE_RESULT_OK;
	}

	/** Consumes an in-app purchase in the background so it can be bought again. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
			throws IabAsyncInProgressException {
		checkNotDisposed();
		checkSetupDone("consume");
		flagStartAsync("consume");
		// Uses the same threading as queryInventoryAsync: consume on a worker, release the busy
		// flag, then post the result.
		new Thread(new Runnable() {
			public void run() {
				final IabResult result = consume(purchase);
				flagEndAsync();
				mHandler.post(new Runnable() {
					public void run() {
						if (!mDisposed && listener != null) {
							listener.onConsumeFinished(purchase, result);
						}
					}
				});
			}
		}).start();
	}

	private IabResult consume(Purchase purchase) {
		// Only in-app items are consumed. A subscription gets -1010 without calling the service.
		if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
			return new IabResult(IABHELPER_INVALID_CONSUMPTION, "Items of type '" + purchase.getItemType() + "' can't be consumed.");
		}
		if (TextUtils.isEmpty(purchase.getToken())) {
			return new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
		}
		try {
			// mService is copied to a local for the same reason as in queryPurchases.
			IInAppBillingService service = mService;
			if (service == null) {
				return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Billing service disconnected");
			}
			// Any non-zero code from the service, such as 8 for an item not owned, is returned as
			// the result.
			int response = service.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
			if (response == BILLING_RESPONSE_RESULT_OK) {
				return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
			}
			return new IabResult(response, "Error consuming sku " + purchase.getSku());
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
		}
	}

	/**
	 * IabResult uses this in its message. For example, 7 gives "Item Already Owned", and -1005
	 * gives "-1005:IAB Helper".
	 */
	static String getResponseDesc(int code) {
		switch (code) {
			case 0: return "OK";
			case 1: return "User Canceled";
			case 2: return "Service Unavailable";
			case 3: return "Billing Unavailable";
			case 4: return "Item unavailable";
			case 5: return "Developer Error";
			case 6: return "Error";
			case 7: return "Item Already Owned";
			case 8: return "Item not owned";
			default: return code + ":IAB Helper";
		}
	}

	/** RESPONSE_CODE may come as an Integer or a Long; a missing one means OK. */
	private static int getResponseCode(Object o) {
		if (o == null) {
			return BILLING_RESPONSE_RESULT_OK;
		} else if (o instanceof Integer) {
			return ((Integer) o).intValue();
		} else if (o instanceof Long) {
			// A Long is narrowed to int, and a code of any other type, such as a String, gives
			// -1002.
			return (int) ((Long) o).longValue();
		}
		return IABHELPER_BAD_RESPONSE;
	}

	private void checkNotDisposed() {
		if (mDisposed) {
			throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
		}
	}

	private void checkSetupDone(String operation) {
		if (!mSetupDone) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	/**
	 * This method shares its lock with flagEndAsync and disposeWhenFinished, so two threads can
	 * never both take the flag.
	 */
	private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
		if (mAsyncInProgress) {
			throw new IabAsyncInProgressException("Can't start async operation (" + operation
					+ ") because another async operation (" + mAsyncOperation + ") is in progress.");
		}
		mAsyncOperation = operation;
		mAsyncInProgress = true;
	}

	private void flagEndAsync() {
		boolean dispose;
		// Runs on the caller's thread, which may be a worker. dispose is posted to the main thread
		// and called outside the lock.
		synchronized (this) {
			mAsyncOperation = "";
			mAsyncInProgress = false;
			dispose = mDisposeAfterAsync;
		}
		if (dispose) {
			mHandler.post(new Runnable() {
				public void run() {
					dispose();
				}
			});
		}
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}
}
