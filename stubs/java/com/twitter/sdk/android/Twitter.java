/*
 * Stand-in for Twitter Kit's Twitter kit (1.x-2.x, on Fabric): the session manager and the
 * interactive login. It has to be started with Fabric.with first, as the kit itself requires.
 */
package com.twitter.sdk.android;

import android.app.Activity;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {
    private final TwitterAuthConfig authConfig;
    /**
     * Sessions live only in memory here, so a restart loses them, while the real kit persists
     * them.
     */
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<TwitterSession>();

    public Twitter(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    @Override
    public String getIdentifier() {
        return "com.twitter.sdk.android:twitter";
    }

    public static Twitter getInstance() {
        Twitter twitter = Fabric.getKit(Twitter.class);
        if (twitter == null) {
            throw new IllegalStateException("Must start the Twitter kit with Fabric.with() first");
        }
        return twitter;
    }

    public static SessionManager<TwitterSession> getSessionManager() {
        return getInstance().sessionManager;
    }

    public static void logIn(Activity activity, Callback<TwitterSession> callback) {
        getInstance();
        new TwitterAuthClient().authorize(activity, callback);
    }

    public static void logOut() {
        getSessionManager().clearActiveSession();
    }
}
