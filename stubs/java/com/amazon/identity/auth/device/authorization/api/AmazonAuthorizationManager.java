/*
 * Stand-in for Login with Amazon's AmazonAuthorizationManager (legacy API). There is no Amazon
 * account or server here: authorize signs in the stand-in user named by the string setting
 * "standin_amazon_user" (the account's e-mail) and reports a cancel when none is set; the profile
 * and the token are answered for the authorized user. The grant is kept in memory for the
 * process. Listeners are called on the main thread.
 */
package com.amazon.identity.auth.device.authorization.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.shared.APIListener;

import java.util.Arrays;
import java.util.UUID;

public class AmazonAuthorizationManager {
    private static String authorizedUser;
    private static String[] grantedScopes;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AmazonAuthorizationManager(Context context, Bundle options) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private String settingUser() {
        int id = context.getResources().getIdentifier("standin_amazon_user", "string", context.getPackageName());
        return id != 0 ? context.getString(id) : null;
    }

    public void authorize(final String[] scopes, Bundle options, final AuthorizationListener listener) {
        final String user = settingUser();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(user)) {
                    Bundle cause = new Bundle();
                    cause.putString("cause", "user cancelled the authorization");
                    listener.onCancel(cause);
                    return;
                }
                synchronized (AmazonAuthorizationManager.class) {
                    authorizedUser = user;
                    grantedScopes = scopes;
                }
                Bundle response = new Bundle();
                response.putStringArray(AuthzConstants.BUNDLE_KEY.SCOPES.val, scopes);
                listener.onSuccess(response);
            }
        });
    }

    public void getProfile(final APIListener listener) {
        final String user;
        synchronized (AmazonAuthorizationManager.class) {
            user = authorizedUser;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    listener.onError(new AuthError("not authorized"));
                    return;
                }
                Bundle profile = new Bundle();
                profile.putString(AuthzConstants.PROFILE_KEY.EMAIL.val, user);
                // The user id here is derived from the e-mail's hash code rather than assigned by
                // Amazon's servers as in Login with Amazon.
                profile.putString(AuthzConstants.PROFILE_KEY.USER_ID.val, "amzn1.account." + Integer.toHexString(user.hashCode()).toUpperCase());
                Bundle response = new Bundle();
                response.putBundle(AuthzConstants.BUNDLE_KEY.PROFILE.val, profile);
                listener.onSuccess(response);
            }
        });
    }

    public void getToken(final String[] scopes, final APIListener listener) {
        final String user;
        final String[] granted;
        synchronized (AmazonAuthorizationManager.class) {
            user = authorizedUser;
            granted = grantedScopes;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (user == null || granted == null || !Arrays.asList(granted).containsAll(Arrays.asList(scopes))) {
                    listener.onError(new AuthError("scopes not authorized"));
                    return;
                }
                Bundle response = new Bundle();
                // Each call gives a fresh random token with no expiry, whereas Login with Amazon
                // hands back its cached token while it is still valid.
                response.putString(AuthzConstants.BUNDLE_KEY.TOKEN.val, "Atza|" + UUID.randomUUID().toString().replace("-", ""));
                listener.onSuccess(response);
            }
        });
    }
}
