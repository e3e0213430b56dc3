/*
 * Drives a VK sign-in through the VK SDK and turns the result into the app's account data. init
 * must run first: it reads the app id, keeps the context and sets up the SDK. That context is
 * later cast to Activity for the login screen and to IPageManager for navigation. start, login and
 * tempLogin record a loginType, log out and open the VK login, and the host must pass its activity
 * results to onActivityResult so the listener can hand the token to requestVK. requestVK fetches
 * the user's name, and loginSuccess then acts on loginType; autoLogin reaches requestVK without
 * the screen when a token already exists.
 */
package com.cyrorel.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.IPageManager;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.utils.DialogUtil;
import com.cyrorel.utils.ResUtil;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKAccessTokenTracker;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.util.VKUtil;

import org.json.JSONException;

public class LoginVK {

    private static final String TAG = "@CyroRel." + LoginVK.class.getSimpleName();
    //-------------------------------------------------------------------------
    private static LoginVK instance;
    private Context context;
    /**
     * Permissions requested from VK by every login call in this class.
     */
    private static final String[] sMyScope = new String[]{"friends", "wall", "photos"};
    private static final byte TYPE_START = 0;
    private static final byte TYPE_LOGIN = 1;
    private static final byte TYPE_AUTO_LOGIN = 2;
    private static final byte TYPE_TEMP_LOGIN = 3;
    /**
     * Set by start, login and tempLogin and stays -1 until one of them runs, so an autoLogin
     * before any of them takes the page-navigation branch in loginSuccess, because -1 is neither
     * TYPE_START nor TYPE_TEMP_LOGIN.
     */
    private int loginType = -1;

    /**
     * Receives the outcome of VKSdk.onActivityResult; a token leads on to requestVK, while an
     * error is only logged, so nothing else hears of a failed or cancelled login.
     */
    private final VKCallback<VKAccessToken> listener = new VKCallback<VKAccessToken>() {
        @Override
        public void onResult(VKAccessToken res) {
            Log.d(TAG, "login vk success");
            requestVK(res);
        }

        @Override
        public void onError(VKError error) {
            Log.d(TAG, "onError():" + error.toString());
        }
    };

    //-------------------------------------------------------------------------

    private LoginVK() {

    }

    /**
     * Creates the single instance on the first call, without any locking.
     */
    public static LoginVK getInstance() {
        if (instance == null) {
            instance = new LoginVK();
        }
        return instance;
    }

    //-------------------------------------------------------------------------

    private void loginSuccess(String userName, String userId, String token, String secret) {

        // Except for a temporary login, a VK account becomes the current account and the full
        // details are cached in DataCache; a start login then reports them through the import
        // callback, and any other type forwards to BlackDialogPage and clears the page stack.
        Log.d(TAG, "vk userName=" + userName);
        Log.d(TAG, "vk userId=" + userId);

        if (loginType != TYPE_TEMP_LOGIN) {
            //设置帐号信息
            Account account = new Account();
            account.setType("type.vk");
            AccountManager.setCurrentAccount(account);
            //保存登录信息供 App 使用
            BlackDialogAccount blackDialogAccount = new BlackDialogAccount();
            blackDialogAccount.account = account;
            blackDialogAccount.userName = userName;
            blackDialogAccount.userId = userId;
            blackDialogAccount.token = token;
            blackDialogAccount.secret = secret;
            DataCache.getInstance().blackDialogAccount = blackDialogAccount;
            //跳转页面
            if (loginType == TYPE_START) {
                // The params order is account type, name, id, token, secret; the temporary-login
                // branch below sends the same order with the type written out.
                String[] params = {blackDialogAccount.account.getType(), blackDialogAccount.userName, blackDialogAccount.userId, blackDialogAccount.token, blackDialogAccount.secret};
                DataCache.getInstance().setImportParamsCallBack(1, "action.login", params);
            } else {
                ((IPageManager) getContext()).forward(BlackDialogPage.class);
                ((IPageManager) getContext()).clearAllPageStack();
            }
        } else {
            // A temporary login leaves the current account and the cached account untouched and
            // only reports the credentials.
            String[] params = {"type.vk", userName, userId, token, secret};
            DataCache.getInstance().setImportParamsCallBack(1, "action.login", params);
        }
    }

    private void requestVK(VKAccessToken res) {
        // A non-cancelable loading dialog covers the users.get call, and each listener path below
        // dismisses it.
        final Dialog dialog = DialogUtil.createLoadDialog(this.getContext());
        final VKAccessToken vkAccessToken = res;
        dialog.setCancelable(false);
        dialog.show();

        // Asks VK's users.get for the id, first name and last name of the signed-in user.
        VKRequest accountinfo = VKApi.users().get(VKParameters
                        .from(new Object[]{"fields", "id,first_name,last_name"})
        );
        accountinfo.secure = true;
        accountinfo.useSystemLanguage = false;
        // Registers the request with the SDK under a key, reads it back by that key and drops the
        // registry entry, leaving request as the object to run.
        long register = accountinfo.registerObject();
        VKRequest request = VKRequest.getRegisteredRequest(register);
        request.unregisterObject();

        request.executeWithListener(new VKRequest.VKRequestListener() {
                                        @Override
                                        public void onComplete(VKResponse response) {
                                            dialog.dismiss();
                                            try {
                                                // The first element of the response array is taken
                                                // as the signed-in user; a missing field throws
                                                // JSONException, and login stops after the stack
                                                // trace.
                                                String first_name = response.json.getJSONArray("response").getJSONObject(0).getString("first_name");
                                                String last_name = response.json.getJSONArray("response").getJSONObject(0).getString("last_name");
                                                // Last name comes first with no separator: last
                                                // "Ivanov" and first "Petr" give "IvanovPetr".
                                                String userName = last_name + first_name;
                                                // Id, token and secret come from the VK token, not
                                                // from the response.
                                                String userId = vkAccessToken.userId;
                                                String token = vkAccessToken.accessToken;
                                                String secret = vkAccessToken.secret;
                                                loginSuccess(userName, userId, token, secret);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onError(VKError error) {
                                            // On an error or a failed attempt the dialog closes
                                            // and no login result is produced.
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                                            dialog.dismiss();
                                        }
                                    }

        );
    }

    public void autoLogin() {
        // With no stored token, a one-shot tracker waits for the next token change and either
        // opens the login screen or continues with the new token.
        VKAccessToken token = VKAccessToken.currentToken();
        if (token == null) {
            new VKAccessTokenTracker() {
                @Override
                public void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken) {
                    if (newToken == null) {
                        VKSdk.login(getActivity(), sMyScope);
                    } else {
                        requestVK(newToken);
                    }
                    // Stopping after the first change keeps the tracker from firing again.
                    this.stopTracking();
                }
            }.startTracking();
        } else {
            requestVK(token);
        }
    }

    protected Activity getActivity() {
        return (Activity) context;
    }

    protected Context getContext() {
        return context;
    }

    public boolean init(Context context) {
        // A missing resource makes ResUtil throw, which leaves appid null so the check below
        // fails.
        String appid = null;
        try {
            appid = ResUtil.getString("vk_app_id");
        } catch (Exception e) {
        }
        Log.d(TAG, "vk_app_id=" + appid);
        // A null, empty or non-numeric id returns false before the SDK is touched, and the context
        // is then not stored.
        if (TextUtils.isEmpty(appid) || !TextUtils.isDigitsOnly(appid)) {
            return false;
        }

        this.context = context;
        final int sdkAppId = Integer.parseInt(appid);
        // getContext already returns the context stored just above.
        VKSdk.customInitialize(getContext(), sdkAppId, null);

        // Logs the first signing-certificate fingerprint of this package.
        String[] fingerprint = VKUtil.getCertificateFingerprint(getContext(), getContext().getPackageName());
        Log.d(TAG, "Fingerprint=" + fingerprint[0]);

        return true;
    }

    public void login() {
        // The app account and the VK session are both cleared first, so the VK screen opens
        // without the previous session.
        loginType = TYPE_LOGIN;
        AccountManager.clearCurrentAccount();
        VKSdk.logout();
        VKSdk.login(getActivity(), sMyScope);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(requestCode=" + requestCode + ",resultCode=" + (resultCode == Activity.RESULT_OK ? "RESULT_OK" : resultCode) + ");");
        // Forwards every activity result to the SDK, which handles its own requests and reports
        // them to listener.
        VKSdk.onActivityResult(requestCode, resultCode, data, listener);
    }

    public void start() {
        // Same steps as login, but loginSuccess then reports through the import callback instead
        // of changing pages.
        loginType = TYPE_START;
        AccountManager.clearCurrentAccount();
        VKSdk.logout();
        VKSdk.login(getActivity(), sMyScope);
    }

    public void tempLogin() {
        // Unlike login and start, the app's current account is kept; only the VK session is reset.
        loginType = TYPE_TEMP_LOGIN;
        VKSdk.logout();
        VKSdk.login(getActivity(), sMyScope);
    }


}
