/*
 * Static front for core user, token and login operations that forwards every call to one
 * CoreDelegate implementation. setDelegate must be called before any other method, since each one
 * dereferences the stored delegate.
 */
package com.naver.plug.android.core;

import android.content.Context;

public class PlugCoreFacade {

    private static CoreDelegate delegate;

    public static void init(Context context) {
        delegate.init(context);
    }

    public static String getUserId() {
        return delegate.getUserId();
    }

    public static void setUserId(String userId) {
        delegate.setUserId(userId);
    }

    public static String getToken() {
        return delegate.getToken();
    }

    public static void setToken(String token) {
        delegate.setToken(token);
    }

    public static void login(final Context context, final String userId, final LoginListener listener) {
        delegate.login(context, userId, listener);
    }

    public static void login(final Context context, final String userId) {
        delegate.login(context, userId);
    }

    public static void logout() {
        delegate.logout();
    }

    /**
     * Replaces the delegate used by all later calls.
     */
    public static void setDelegate(CoreDelegate delegate) {
        PlugCoreFacade.delegate = delegate;
    }

    /**
     * Contract an implementation fulfils; each facade method maps one to one onto a method here.
     */
    public interface CoreDelegate{

        void init(Context context);

        String getUserId();

        void setUserId(String userId);

        String getToken();

        void setToken(String token);

        void login(final Context context, final String userId, final LoginListener listener);

        void login(final Context context, final String userId);

        void logout();

    }

    /**
     * Receives the boolean result that the delegate passes back after the three-argument login.
     */
    public interface LoginListener {

        void onLoggedIn(boolean token);

    }

}
