/*
 * Connects the app to Google Play services for sign-in, games and subscription checks.
 * getGoogleApiClient lazily builds one shared client whose connection events are forwarded to the
 * static callback set by setCallback. queryOwnedSubs sets up in-app billing, lists the owned
 * subscriptions and passes each to requestSubs. requestSubs skips subscriptions that local state
 * still marks as valid, asks the user to confirm when the purchase belongs to another role, posts
 * the purchase to the server, and saves the returned expiry through GoogleSubsUtil.
 */
package com.cyrorel.google;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.cyrorel.data.DataCache;
import com.cyrorel.google.util.IabHelper;
import com.cyrorel.google.util.IabResult;
import com.cyrorel.google.util.Inventory;
import com.cyrorel.google.util.Purchase;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.os.MyEngine;
import com.cyrorel.session.payment.GoogleSubsPurchaseSession;
import com.cyrorel.session.response.GoogleSubsResponse;
import com.cyrorel.util.Res;
import com.cyrorel.utils.LogUtil;
import com.cyrorel.utils.ResUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class GoogleApiService {

	private static final String TAG = "@CyroRel." + GoogleApiService.class.getSimpleName();

	public interface GoogleSubsCallback {
		void onSuccess();
		void onFail(GoogleSubsResponse googleSubsResponse);
	}

	public interface Callback {
		public void onConnected(Bundle bundle);

		public void onConnectionFailed(ConnectionResult result);
	}

	private static GoogleApiClient googleApiClient;

	/**
	 * Shared by every caller; setCallback replaces the previous one, and events that arrive while
	 * it is null are only logged.
	 */
	private static Callback callback;

	private static GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
		@Override
		public void onConnected(Bundle bundle) {
			Log.d(TAG, "GoogleApiClient onConnected");
			if (callback != null) {
				callback.onConnected(bundle);
			}
		}

		@Override
		public void onConnectionSuspended(int i) {
			// reconnect with sign-in mode 2
			googleApiClient.connect(2);
		}
	};

	private static GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
		@Override
		public void onConnectionFailed(ConnectionResult result) {
			Log.d(TAG, "GoogleApiClient onConnectionFailed");
			if (callback != null) {
				callback.onConnectionFailed(result);
			}
		}
	};

	public static void setCallback(Callback _callback) {
		callback = _callback;
	}

	public static GoogleApiClient getGoogleApiClient() {
		// Built once and cached, so later calls return the same client. When server_client_id is
		// missing nothing is cached, so each call repeats the lookup and returns null.
		if (googleApiClient == null) {
			boolean isSuccess = true;
			Log.d(TAG, "GoogleApiClient create");
			String server_client_id = "";

			try {
				server_client_id = ResUtil.getString("server_client_id");
			} catch (Exception e) {
				e.printStackTrace();
				isSuccess = false;
			}

			if (!isSuccess || TextUtils.isEmpty(server_client_id)) {
				Log.d(TAG, "server_client_id is null");
				return null;
			}

			// Requests the email and an id token for server_client_id on top of the default games
			// sign-in.
			GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
					.requestEmail()
					.requestIdToken(server_client_id)
					.build();

			googleApiClient = new GoogleApiClient.Builder(MyEngine.getEngine().getContext())
					.addConnectionCallbacks(connectionCallbacks)
					.addOnConnectionFailedListener(connectionFailedListener)
					.addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
					.addApi(Games.API)
					.build();
		}

		return googleApiClient;
	}

	private static String getRole(String pKey,Purchase mPurchase){
		// Expects developerPayload to be Base64 of a JSON object and returns the value under pKey,
		// or an empty string when the payload is absent, cannot be decoded or lacks the key.
		String res = "";
		String developerPayload = mPurchase.getDeveloperPayload();
		if (developerPayload == null) return res;
		try {

			byte[] payload_data = Base64.decode(developerPayload, Base64.DEFAULT);
			String complete_data = new String(payload_data);
			JSONObject response = new JSONObject(complete_data);
			if (response.has(pKey)) {
				res = response.getString(pKey);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public static void requestSubs(final Context  context,
								   final Purchase purchase,
								   final String pSkuDetails,
								   final GoogleSubsCallback callback){
		// Local subscription state is stored per order id.
		GoogleSubsUtil mGoogleSubsUtil = new GoogleSubsUtil(context,purchase.getOrderId());

		mGoogleSubsUtil.praseJsonStr();
		// A stored expiry in the future marks the subscription as current, so no request is made;
		// for example, an expiry 1000 ms ahead of now returns here at once.
		if (!TextUtils.isEmpty(mGoogleSubsUtil.getExpiryTimeMillis())) {
			if (Long.parseLong(mGoogleSubsUtil.getExpiryTimeMillis()) > System.currentTimeMillis()) {
				return ;
			}
		}
		// autoRenewing is 0 when the purchase renews automatically and 1 when it does not.
		final int autoRenewing;
		if (purchase.isAutoRenewing()){
			autoRenewing = 0;
		}else{
			autoRenewing = 1;
		}
		// A non-renewing purchase is sent only once: after a success, saveSubsStr stores
		// autoRenewingIsReq as 1, so later calls stop here.
		if (autoRenewing == 1){
			if (mGoogleSubsUtil.getAutoRenewingIsReq() == 1){
				return;
			}
		}
		// The flag becomes "1" only when the payload names a role id other than the cached current
		// role; a payload with no role id counts as unchanged.
		String roleChangeFlag = "0";
		if (!TextUtils.isEmpty(GoogleApiService.getRole("roleId",purchase))){
			roleChangeFlag = GoogleApiService.getRole("roleId",purchase).equals(DataCache.getInstance().roleId)?"0":"1";
		}
		final String roleName = GoogleApiService.getRole("roleName",purchase);
		final HttpApp httpApp = new HttpApp(context);
		httpApp.setDialogUseful(false);
		httpApp.setShowErrorToast(false);
		final HttpSession session = new GoogleSubsPurchaseSession(purchase, pSkuDetails, autoRenewing,roleChangeFlag);
		httpApp.setOnHttpResultListener(new OnHttpResultListener() {

			@Override
			public void onHttpResult(HttpResult result) {
				// callback is called on every path that finishes, so it must not be null.
				if (result.isSuccess() == false) {
					callback.onFail(null);
				} else {
					final GoogleSubsResponse response = new GoogleSubsResponse((String) result.getHttpSession().getResponseData());
					if (response.getCode() == 1) {
						String expiry_time = response.getExpiryTime();
						// Stores the same value as both the current and the requested renewal
						// flag, plus the server's expiry, which the next call compares with the
						// clock.
						mGoogleSubsUtil.saveSubsStr(autoRenewing, autoRenewing, expiry_time);
						callback.onSuccess();
					} else {
						// Code 53062 asks the user again: confirming restarts requestSubs from the
						// beginning, re-reading local state and building a new session, and
						// cancelling reports failure with this response.
						if (response.getCode() == 53062) {
							GoogleApiService.alertSubsRoleChangeDialog(context, roleName, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
										case DialogInterface.BUTTON_NEGATIVE:
											callback.onFail(response);
											break;
										case DialogInterface.BUTTON_POSITIVE:
											requestSubs(context, purchase, pSkuDetails, callback);
											break;
									}
								}
							});

						} else {
							callback.onFail(response);
						}
					}
				}
			}
		});

		// With a role change, the request waits for the user's choice, and cancelling reports
		// failure with no response.
		if (roleChangeFlag.equals("1")){
			GoogleApiService.alertSubsRoleChangeDialog(context, roleName, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which){
						case DialogInterface.BUTTON_NEGATIVE:
							callback.onFail(null);
							break;
						case DialogInterface.BUTTON_POSITIVE:
							httpApp.request(session);
							break;
					}
				}
			});
		}else{
			httpApp.request(session);
		}


	}

	public static void alertSubsRoleChangeDialog(final Context context,String roleName, final DialogInterface.OnClickListener listener){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// On Lollipop and later the builder is recreated with the Material light alert theme;
		// older versions keep the default one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
		}
		// The message resource is a format string that takes the role name; both buttons share the
		// listener, which tells them apart by which.
		builder.setMessage(String.format(Res.getString("google_subs_role_change"),roleName));
		builder.setPositiveButton(Res.getString("permission_ok"), listener);
		builder.setNegativeButton(Res.getString("permission_cancel"), listener);
		builder.show();
	}

	public static void queryOwnedSubs(final Context context,final ArrayList<String> skuSubsList){
		String google_public_key = "";
		String google_game_id = "";

		try {
			google_public_key = ResUtil.getString("google_public_key");
			google_game_id = ResUtil.getString("google_game_id");
			Log.d(TAG,"google_public_key#"+google_public_key);
			Log.d(TAG,"google_game_id#"+google_game_id);
		} catch (Exception e) {
			Log.d(TAG,"google_game_id or google_public_key is null");
		}

		// Returns without doing anything unless both resources are present; google_game_id is used
		// only for this check and the log.
		if (TextUtils.isEmpty(google_public_key) || TextUtils.isEmpty(google_game_id)){
			return;
		}

		final IabHelper mHelper = new IabHelper(context, google_public_key);
		mHelper.enableDebugLogging(true);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				try {
					// The setup result is not inspected, so the query is attempted either way; it
					// requests item details for skuSubsList.
					mHelper.queryInventoryAsync(true, null,skuSubsList, new IabHelper.QueryInventoryFinishedListener() {
						public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
							if (!result.isFailure()) {
								// Each owned subscription that has an order id is checked against
								// the server; the empty callback ignores the outcome.
								for (final String sku : inventory.getAllOwnedSkus("subs")){
									Purchase purchase = inventory.getPurchase(sku);
									if (purchase != null && !TextUtils.isEmpty(purchase.getOrderId())){
										GoogleApiService.requestSubs(context,purchase, sku, new GoogleApiService.GoogleSubsCallback() {

											@Override
											public void onSuccess() {

											}

											@Override
											public void onFail(GoogleSubsResponse response) {

											}
										});
									}
								}
								// Runs only after a successful query; the catch below disposes the
								// helper when starting the query throws.
								mHelper.disposeWhenFinished();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					mHelper.disposeWhenFinished();
				}

			}
		});
	}

	public static boolean isGooglePlayServiceAvailable(final Context context) {
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();

		int result = googleAPI.isGooglePlayServicesAvailable(context);
		// Returns true only for ConnectionResult.SUCCESS; both outcomes are logged at error level.
		if (result != ConnectionResult.SUCCESS) {
			LogUtil.e(TAG, "GoogleService is NOT available.");
			return false;
		} else {
			LogUtil.e(TAG, "GoogleService is available.");
			return true;
		}
	}
}
