/*
 * Wraps the Facebook SDK login in a lazily created singleton. init reads "facebook_app_id" and,
 * only when it is non-empty, stores the context and registers callback with LoginManager. That
 * context is later cast to Activity and IPageManager. login, start and autoLogin begin a login; on
 * success requestGraph fetches id, name and token_for_business from the "me" Graph endpoint.
 * loginSuccess then stores a "type.facebook" account in AccountManager and DataCache. loginType
 * decides whether it moves to BlackDialogPage or reports the data through setImportParamsCallBack.
 */
package com.cyrorel.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.IPageManager;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.utils.DialogUtil;
import com.cyrorel.utils.ResUtil;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Facebook
 */
public class LoginFacebook {
	private static final String TAG = "@CyroRel." + LoginFacebook.class.getSimpleName();
	private CallbackManager callbackManager;
	/**
	 * 启动类型
	 */
	private static final byte TYPE_LOGIN = 1;
	private static final byte TYPE_AUTO_LOGIN = 2;
	private static final byte TYPE_START = 0;
	
	/**
	 * Starts at -1. loginSuccess checks only whether it equals TYPE_START, so TYPE_LOGIN,
	 * TYPE_AUTO_LOGIN and -1 all take the page-forward path.
	 */
	private int loginType = -1;
	
	private static LoginFacebook instance;
	private Context context;

	/**
	 * Stays null when the resource lookup throws; init treats null and empty the same way.
	 */
	private String facebookAppId = null;
	
	/**
	 * Creates the single instance on the first call and returns that same instance afterwards.
	 */
	public static LoginFacebook getInstance() {
		if (instance == null) {
			instance = new LoginFacebook();
		}
		return instance;
	}


	private LoginFacebook() {

	}

	//====get==========================================================
	private Context getContext() {
		return context;
	}
	
	//====public method==========================================================
	
	
	/**
	 * 初始化
	 */
	public boolean init(Context context) {

		// A failing lookup is swallowed, so facebookAppId stays null and init returns false
		// without registering the callback.
		try {
			facebookAppId = ResUtil.getString("facebook_app_id");
		}catch(Exception e){}

		if (!TextUtils.isEmpty(facebookAppId)) {
			this.context = context;
			callbackManager = CallbackManager.Factory.create();
			LoginManager.getInstance().registerCallback(callbackManager, callback);
			return true;
		}

		return false;
	}
	
	/**
	 * 在登录界面点击按钮登录
	 */
	public void login() {
		Log.d(TAG, "facebook_app_id="+facebookAppId);
		loginType = TYPE_LOGIN;
		// Clears the stored account and logs out of the SDK before asking again, so a new login is
		// made rather than reusing the current token.
		AccountManager.clearCurrentAccount();
		LoginManager.getInstance().logOut();
		//请求读取的权限列表
		LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile"));
	}

	private void loginSuccess(String name, String userId, String token, String tokenBusiness) {
		Log.d(TAG, "facebook userName="+name);
		Log.d(TAG, "facebook userId="+userId);
		Log.d(TAG, "facebook token="+(token == null ? "null" : "***"));
		Log.d(TAG, "facebook tokenBusiness="+tokenBusiness);

		Account account = new Account();
		account.setType("type.facebook");
		AccountManager.setCurrentAccount(account);

		BlackDialogAccount blackDialogAccount = new BlackDialogAccount();
		blackDialogAccount.account = account;
		blackDialogAccount.userName = name;

		blackDialogAccount.userId = userId;
		blackDialogAccount.token = token;
		blackDialogAccount.tokenBusiness = tokenBusiness;

		DataCache.getInstance().blackDialogAccount = blackDialogAccount;
		// With TYPE_START, the five fields go to setImportParamsCallBack with code 1, in the order
		// type, name, id, token, tokenBusiness. Any other type forwards through the context as
		// IPageManager and clears its page stack.
		if (loginType != TYPE_START){
			((IPageManager) context).forward(BlackDialogPage.class);
			((IPageManager) context).clearAllPageStack();
		} else {
			String[] data = new String[]{
					blackDialogAccount.account.getType(),
					blackDialogAccount.userName,
					blackDialogAccount.userId,
					blackDialogAccount.token,
					blackDialogAccount.tokenBusiness
			};
			DataCache.getInstance().setImportParamsCallBack(1, "action.login", data);
		}
	}

	protected Activity getActivity() {
		// Returns null until init has stored a context.
		return (Activity) context;
	}

	private void requestGraph(AccessToken accessToken){
		// A loading dialog that cannot be cancelled stays up until the Graph response arrives.
		final Dialog dialog = DialogUtil.createLoadDialog(context);
		dialog.setCancelable(false);
		dialog.show();

		Bundle params = new Bundle();
		// Requests only the id, name and token_for_business fields.
		params.putString("fields", "id,name,token_for_business");

		GraphRequest.Callback requestCallback = new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				// The dialog is dismissed only while the activity is still alive and not
				// finishing.
				if(dialog != null && getActivity() != null && !getActivity().isFinishing()) {
					dialog.dismiss();
				}
				try {
					// 取不到时保持空字符串，而不是 null
					String userName = "";
					String tokenBusiness = "";

					JSONObject graphObject = response.getJSONObject();
					// With no JSON body, name and tokenBusiness stay empty, and loginSuccess still
					// runs with the token's user id and token.
					if(graphObject==null){
						Log.d(TAG,"GraphResponse.getJSONObject() is null, name and tokenBusiness is null");
					}else{
						Log.d(TAG,graphObject.toString());
						// optString keeps the empty string when a field is absent, so loginSuccess
						// is still called.
						userName = graphObject.optString("name", "");
						tokenBusiness = graphObject.optString("token_for_business", "");
					}

					String userId = accessToken.getUserId();
					String token = accessToken.getToken();
					loginSuccess(userName, userId, token, tokenBusiness);

				} catch (Exception e) {
					// Any exception, including one thrown inside loginSuccess, is only printed.
					e.printStackTrace();
				}
			}
		};
		GraphRequest request = new GraphRequest(accessToken, "me", params, null, requestCallback);
		// Runs asynchronously; login continues in onCompleted.
		request.executeAsync();
	}


	/**
	 * 初始化callback
	 */
	private FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {

		@Override
		public void onSuccess(LoginResult loginResult) {
			Log.d(TAG, "login facebook success");

			AccessToken accessToken = loginResult.getAccessToken();
			// The token is passed on even when it has expired; its expiry is only logged.
			Log.d(TAG,  "callback onSuccess , accessToken.isExpired(): " + accessToken.isExpired());
			requestGraph(accessToken);

		}

		@Override
		public void onCancel() {
			// Cancel and error are only logged. No account is set and nothing is reported through
			// DataCache.
			Log.d(TAG,  "login facebook cancel");
		}

		@Override
		public void onError(FacebookException exception) {
			Log.d(TAG,  "login facebook error");
			Log.w(TAG,  exception);

		}
	};

	/**
	 * 后台自动登录
	 */
	public void autoLogin() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// With a valid cached token the Graph request starts at once; otherwise a tracker waits
		// for the next token change.
		if(accessToken == null || accessToken.isExpired()) {
			new AccessTokenTracker() {

				@Override
				protected void onCurrentAccessTokenChanged(
						AccessToken oldAccessToken, AccessToken currentAccessToken) {

					// A null new token means there is no session, so the login dialog opens; a
					// token goes straight to requestGraph.
					if(currentAccessToken==null){
						LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile"));
					}else{
						requestGraph(currentAccessToken);
					}

					// Stops after the first change, so the tracker acts only once.
					stopTracking();
				}

			};
		} else {
			Log.d(TAG,  "autoLogin , accessToken.isExpired(): " + accessToken.isExpired());
			requestGraph(accessToken);
		}
	}

	public void start() {
		// Same steps as login, but TYPE_START makes a successful login report through
		// setImportParamsCallBack instead of changing page.
		loginType = TYPE_START;
		AccountManager.clearCurrentAccount();
		LoginManager.getInstance().logOut();
		LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile"));
	}

	/**
	 * 重要方法，登陆后的回文
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(requestCode=" + requestCode + ",resultCode=" + (resultCode==Activity.RESULT_OK ? "RESULT_OK" : resultCode) + ");");
		// callbackManager is created only by a successful init, so init must have returned true
		// before this is called.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
