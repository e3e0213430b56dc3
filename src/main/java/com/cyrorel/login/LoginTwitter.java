/*
 * Wraps the Twitter SDK, set up through Fabric, in a lazily created singleton that signs a user in
 * and stores the result in DataCache as a "type.twitter" BlackDialogAccount. init must succeed
 * first, because it stores the Context that later calls cast to Activity for the login screen and
 * to IPageManager for navigation. autoLogin reuses an active session and login forces a fresh one.
 * Both end in loginSuccess, which opens BlackDialogPage and clears the page stack. The host must
 * forward activity results to onActivityResult for SDK sign-in to complete.
 */
package com.cyrorel.login;

import android.app.Activity;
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
import com.cyrorel.utils.ResUtil;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import io.fabric.sdk.android.Fabric;

public class LoginTwitter {

    private static final String TAG = "@CyroRel." + LoginTwitter.class.getSimpleName();

    private Context context;

    private static LoginTwitter instance;

    private LoginTwitter() {

    }

    public static LoginTwitter getInstance() {
        if (instance == null) {
            instance = new LoginTwitter();
        }
        return instance;
    }

    /**
     * Returns false when the twitter_key or twitter_secret resource is missing or empty, leaving
     * context unset and Fabric not set up. Lookup exceptions are swallowed and leave the value
     * null.
     */
    public boolean init(Context context) {
        String twitterKey = null;
        try {
            twitterKey = ResUtil.getString("twitter_key");
        } catch (Exception e) {

        }
        String twitterSecret = null;
        try {
            twitterSecret = ResUtil.getString("twitter_secret");
        } catch (Exception e) {

        }
        Log.d(TAG, "twitter_key=" + twitterKey);
        if (TextUtils.isEmpty(twitterKey) || TextUtils.isEmpty(twitterSecret)) {
            return false;
        }
        this.context = context;
        TwitterAuthConfig authConfig = new TwitterAuthConfig(twitterKey, twitterSecret);
        Fabric.with(getContext(), new Twitter(authConfig));
        return true;
    }

    public void autoLogin() {
        // An existing session skips the login screen and goes straight to loginSuccess with its
        // stored token and secret.
        TwitterSession session = Twitter.getSessionManager().getActiveSession();
        if (session == null) {
            Twitter.logIn(getActivity(), callback);
        } else {
            String userName = session.getUserName();
            String userId = String.valueOf(session.getUserId());
            String token = session.getAuthToken().token;
            String secret = session.getAuthToken().secret;
            loginSuccess(userName, userId, token, secret);
        }
    }

    public void login() {
        // Clears the current account and the SDK session first, so the user always sees the login
        // screen instead of a cached session.
        AccountManager.clearCurrentAccount();
        Twitter.logOut();
        Twitter.logIn(getActivity(), callback);
    }

    private Callback<TwitterSession> callback = new Callback<TwitterSession>() {
        @Override
        public void success(Result<TwitterSession> result) {

            TwitterSession session = result.data;

            Log.d(TAG, "login twitter success");

            String userName = session.getUserName();
            String userId = String.valueOf(session.getUserId());
            String token = session.getAuthToken().token;
            String secret = session.getAuthToken().secret;

            loginSuccess(userName, userId, token, secret);
        }

        @Override
        public void failure(TwitterException e) {
            // A failure is only logged; there is no page change and no DataCache update.
            Log.d(TAG, "Login with Twitter failure", e);
        }
    };

    private void loginSuccess(String userName, String userId, String token, String secret) {
        Log.d(TAG, "twitter userName=" + userName);
        Log.d(TAG, "twitter userId=" + userId);
        // The Account carries only its type. Name, id, token and secret travel on the
        // BlackDialogAccount, the same fields LoginPage's waitingRunnable reports for
        // "type.twitter".
        Account account = new Account();
        account.setType("type.twitter");
        AccountManager.setCurrentAccount(account);

        BlackDialogAccount blackDialogAccount = new BlackDialogAccount();
        blackDialogAccount.account = account;
        blackDialogAccount.userName = userName;
        blackDialogAccount.userId = userId;
        blackDialogAccount.token = token;
        blackDialogAccount.secret = secret;
        DataCache.getInstance().blackDialogAccount = blackDialogAccount;

        ((IPageManager) getContext()).forward(BlackDialogPage.class);
        ((IPageManager) getContext()).clearAllPageStack();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + "requestCode=" + requestCode + ",resultCode=" + (resultCode == Activity.RESULT_OK ? "RESULT_OK" : resultCode) + ");");
        // A new TwitterAuthClient is created for each result to pass it into the SDK.
        new TwitterAuthClient().onActivityResult(requestCode, resultCode, data);
    }

    private Activity getActivity() {
        return (Activity) context;
    }

    private Context getContext() {
        return context;
    }
}
