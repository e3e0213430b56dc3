/*
 * Stand-in for the Kakao SDK v1 UserManagement (the user API). There is no Kakao server here:
 * it answers from the current session's token, on the main thread as the SDK delivers callbacks.
 */
package com.kakao.usermgmt;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.Session;
import com.kakao.auth.authorization.accesstoken.AccessToken;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;

import java.util.List;

public class UserManagement {
    private static UserManagement instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized UserManagement getInstance() {
        if (instance == null) {
            instance = new UserManagement();
        }
        return instance;
    }

    private static ErrorResult sessionClosed() {
        return new ErrorResult(401, -401, "this access token does not exist");
    }

    /** Logout completes whether or not a session was open. */
    public void requestLogout(final LogoutResponseCallback callback) {
        Session.getCurrentSession().close();
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleteLogout();
            }
        });
    }

    public void requestUnlink(final UnLinkResponseCallback callback) {
        final AccessToken token = Session.getCurrentSession().getTokenInfo();
        Session.getCurrentSession().close();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (token == null) {
                    callback.onSessionClosed(sessionClosed());
                } else {
                    callback.onSuccess(token.getUserId());
                }
            }
        });
    }

    /**
     * The profile is answered from the session's token without any server request, unlike the
     * Kakao SDK, which fetches it from Kakao; a failure here only reaches onSessionClosed, never
     * onFailure.
     */
    public void me(final List<String> propertyKeys, final MeV2ResponseCallback callback) {
        final AccessToken token = Session.getCurrentSession().getTokenInfo();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (token == null) {
                    callback.onSessionClosed(sessionClosed());
                    return;
                }
                // The stand-in user has no profile image.
                String nickname = propertyKeys == null || propertyKeys.contains("properties.nickname") ? token.getNickname() : null;
                callback.onSuccess(new MeV2Response(token.getUserId(), nickname, null, null));
            }
        });
    }
}
