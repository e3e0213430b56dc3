/*
 * Stand-in for the Kakao SDK v1 Session. The session's token is kept in memory for the process:
 * an implicit open succeeds while a token is held, an explicit open starts the stand-in sign-in
 * screen, and its result opens the session or fails it. Callbacks run on the main thread.
 */
package com.kakao.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.authorization.accesstoken.AccessToken;
import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

public class Session {
    private static Session currentSession;

    private final List<ISessionCallback> callbacks = new ArrayList<ISessionCallback>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AccessToken tokenInfo;

    public static synchronized Session getCurrentSession() {
        if (currentSession == null) {
            currentSession = new Session();
        }
        return currentSession;
    }

    public synchronized void addCallback(ISessionCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    public synchronized boolean isOpened() {
        return tokenInfo != null;
    }

    public synchronized AccessToken getTokenInfo() {
        return tokenInfo;
    }

    /**
     * Opens the session from the token already held. Returns false when there is none, so that
     * the caller opens it interactively.
     */
    public boolean checkAndImplicitOpen() {
        if (!isOpened()) {
            return false;
        }
        notifyOpened(null);
        return true;
    }

    public void open(AuthType authType, Activity activity) {
        Intent intent = new Intent(activity, KakaoLoginActivity.class);
        intent.putExtra("auth_type", authType.name());
        activity.startActivityForResult(intent, KakaoLoginActivity.REQUEST_CODE);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != KakaoLoginActivity.REQUEST_CODE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(KakaoLoginActivity.EXTRA_TOKEN)) {
            synchronized (this) {
                tokenInfo = new AccessToken(data.getStringExtra(KakaoLoginActivity.EXTRA_TOKEN),
                        data.getLongExtra(KakaoLoginActivity.EXTRA_USER_ID, 0),
                        data.getStringExtra(KakaoLoginActivity.EXTRA_NICKNAME));
            }
            notifyOpened(null);
        } else {
            notifyOpened(new KakaoException("CANCELED_OPERATION: the user cancelled the login"));
        }
        return true;
    }

    /** Drops the token; the user API uses it on logout and unlink. */
    public synchronized void close() {
        tokenInfo = null;
    }

    private void notifyOpened(final KakaoException failure) {
        final List<ISessionCallback> copy;
        synchronized (this) {
            copy = new ArrayList<ISessionCallback>(callbacks);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ISessionCallback callback : copy) {
                    if (failure == null) {
                        callback.onSessionOpened();
                    } else {
                        callback.onSessionOpenFailed(failure);
                    }
                }
            }
        });
    }
}
