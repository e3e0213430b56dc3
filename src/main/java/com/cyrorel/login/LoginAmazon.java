/*
 * Signs the user in through the Amazon authorization manager, held in a lazily created singleton
 * whose init must run before start or login. Either entry point records loginType and requests
 * authorization. On success a loading dialog is shown and the profile is fetched; its email and
 * user id are kept in fields, then a token is fetched. After the token arrives the dialog is
 * dismissed and loginSuccess publishes the result. The listeners share userName, userId and token
 * through the singleton's fields, so each step relies on the one before it having filled them.
 */
package com.cyrorel.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.authorization.api.AmazonAuthorizationManager;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;
import com.amazon.identity.auth.device.shared.APIListener;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.IPageManager;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.utils.DialogUtil;

public class LoginAmazon {

    private static final String TAG = "@CyroRel." + LoginAmazon.class.getSimpleName();

    /**
     * Scopes passed both to authorize and to getToken.
     */
    private static final String APP_SCOPE[] = {"profile", "postal_code"};

    private static final byte TYPE_START = 0;
    private static final byte TYPE_LOGIN = 1;
    private static final byte TYPE_AUTO_LOGIN = 2;

    private Context context;

    private com.amazon.identity.auth.device.authorization.api.AmazonAuthorizationManager mAuthManager;
    private Dialog dialog;
    private Handler handler;

    private String userName;
    private String userId;
    private String token;

    /**
     * Set by start or login before authorizing, and read in loginSuccess to choose the outcome. It
     * is -1 until one of them runs.
     */
    private int loginType = -1;

    private static LoginAmazon instance;

    private LoginAmazon() {
        super();
    }

    /**
     * Lazily creates the one shared instance. Later calls return the same object, with the
     * context, dialog and fields left by earlier use.
     */
    public static LoginAmazon getInstance() {
        if(instance == null) {
            instance = new LoginAmazon();
        }
        return instance;
    }

    /**
     * Must run before start or login, because every callback uses the dialog and handler built
     * here. setCancelable(false) keeps the back key from closing the dialog mid-flow.
     */
    public void init(Context context) {
        this.context = context;
        dialog = DialogUtil.createLoadDialog(getContext());
        dialog.setCancelable(false);
        // Main-looper handler, so the dialog is shown and dismissed on the main thread whichever
        // thread posts to it.
        handler = new Handler(Looper.getMainLooper());
    }

    private Context getContext() {
        return context;
    }

    private void showDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }

    private void dismissDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Stores a type.amazon Account as current and a BlackDialogAccount in DataCache. After start,
     * the values go back through DataCache's import callback as type, email, user id and token, in
     * that order. After login, the context is cast to IPageManager to open BlackDialogPage and
     * clear the page stack, so a context given to init for login must implement IPageManager.
     */
    private void loginSuccess(String userName, String userId, String token) {

        Log.d(TAG, "amazon userName=" + userName);
        Log.d(TAG, "amazon userId=" + userId);
        Log.d(TAG, "amazon token received");

        Account account = new Account();
        account.setType("type.amazon");
        AccountManager.setCurrentAccount(account);

        BlackDialogAccount blackDialogAccount = new BlackDialogAccount();
        blackDialogAccount.account = account;
        blackDialogAccount.userName = userName;
        blackDialogAccount.userId = userId;
        blackDialogAccount.token = token;
        DataCache.getInstance().blackDialogAccount = blackDialogAccount;

        if(loginType == TYPE_START) {
            String[] args = new String[] {
                    blackDialogAccount.account.getType(),
                    blackDialogAccount.userName,
                    blackDialogAccount.userId,
                    blackDialogAccount.token
            };
            DataCache.getInstance().setImportParamsCallBack(1, "action.login", args);
        } else {
            ((IPageManager) getContext()).forward(BlackDialogPage.class);
            ((IPageManager) getContext()).clearAllPageStack();
        }
    }

    private class ProfileListener implements APIListener {

        @Override
        public void onSuccess(Bundle response) {
            final Bundle profileBundle = response.getBundle(AuthzConstants.BUNDLE_KEY.PROFILE.val);
            // A missing profile bundle ends the flow here: the dialog closes, no token is
            // requested and loginSuccess is never reached.
            if(profileBundle == null) {
                dismissDialog();
                Log.d(TAG, "amazon get profile retrieving");
            } else {
                Log.d(TAG, "amazon get profile success");
                // userName holds the profile's email address.
                userName = profileBundle.getString(AuthzConstants.PROFILE_KEY.EMAIL.val);
                userId = profileBundle.getString(AuthzConstants.PROFILE_KEY.USER_ID.val);
                mAuthManager.getToken(APP_SCOPE, new TokenListener());
            }
        }

        @Override
        public void onError(AuthError ae) {
            Log.d(TAG, "amazon get profile error");
            dismissDialog();
        }
    }

    private class TokenListener implements APIListener {

        @Override
        public void onSuccess(Bundle response) {
            Log.d(TAG, "amazon get token success");
            // The token is kept in a field before loginSuccess receives it, together with the
            // values ProfileListener stored.
            token = response.getString(AuthzConstants.BUNDLE_KEY.TOKEN.val);
            dismissDialog();
            loginSuccess(userName, userId, token);
        }

        @Override
        public void onError(AuthError ae) {
            dismissDialog();
            Log.d(TAG, "amazon get token error");
        }
    }

    private class AuthorizationListenerImp implements AuthorizationListener {

        @Override
        public void onSuccess(Bundle response) {
            Log.d(TAG, "login amazon success");
            // The dialog is shown only after authorization succeeds, so the error and cancel
            // callbacks below have no dialog to dismiss.
            showDialog();
            mAuthManager.getProfile(new ProfileListener());
        }

        @Override
        public void onError(AuthError ae) {
            Log.d(TAG, "login amazon error");
        }

        @Override
        public void onCancel(Bundle cause) {
            Log.d(TAG, "login amazon cancel");
        }
    }

    /**
     * Entry point whose result returns through DataCache's import callback. Each call builds a new
     * authorization manager.
     */
    public void start() {
        loginType = TYPE_START;
        try {
            Log.d(TAG, "login amazon start");
            mAuthManager = new AmazonAuthorizationManager(getContext(), Bundle.EMPTY);
            mAuthManager.authorize(APP_SCOPE, Bundle.EMPTY, new AuthorizationListenerImp());
        } catch (IllegalArgumentException e) { // API Key not setup.  Log and Toast the exception
            Toast.makeText(getContext(), "APIKey is incorrect or does not exist.", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Unable to Use Amazon Authorization Manager. APIKey is incorrect or does not exist.", e);
        }
    }

    /**
     * Same flow as start, but it ends by opening BlackDialogPage. LoginAutoPage calls it for a
     * saved type.amazon account.
     */
    public void login() {
        loginType = TYPE_LOGIN;
        try {
            Log.d(TAG, "login amazon start");
            mAuthManager = new AmazonAuthorizationManager(getContext(), Bundle.EMPTY);
            mAuthManager.authorize(APP_SCOPE, Bundle.EMPTY, new AuthorizationListenerImp());
        } catch (IllegalArgumentException e) { // API Key not setup.  Log and Toast the exception
            Toast.makeText(getContext(), "APIKey is incorrect or does not exist.", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Unable to Use Amazon Authorization Manager. APIKey is incorrect or does not exist.", e);
        }
    }
}
