/*
 * Wraps Kakao SDK login, account switching, logout and unlink in one shared instance bound to an
 * Activity context. Every outcome goes to DataCache.setImportParamsCallBack with status 1 for
 * success or 0 for failure, plus an action name and "type.kakao". login registers a
 * SessionCallback on the current session. When the session opens, the callback calls requestMe,
 * whose profile response goes to loginSuccess, and loginSuccess then detaches the callback. init
 * must run first, because getActivity casts the stored context.
 */
package com.cyrorel.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.kakao.auth.AuthType;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.auth.authorization.accesstoken.AccessToken;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.util.exception.KakaoException;
import com.kakao.util.helper.log.Logger;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.kakao.KakaoLoginLogic;

import java.util.ArrayList;
import java.util.List;

public class LoginKakao {
    private static final String TAG = "@CyroRel." + LoginKakao.class.getSimpleName();

    /**
     * The callback most recently registered with the session, kept so removeCallback can detach
     * it; login and the delayed handler each replace it with a new object.
     */
    private SessionCallback callback;

    /**
     * Set by init and cast to Activity wherever the SDK needs one, so it must be an Activity.
     */
    private Context context;


    private static LoginKakao instance;

    private Activity getActivity() {
        return (Activity) context;
    }

    private Context getContext() {
        return context;
    }


    /**
     * Lazily creates the shared instance on first call and returns the same object afterwards.
     */
    public static LoginKakao getInstance() {
        if (instance == null) {
            instance = new LoginKakao();
        }

        return instance;
    }

    /**
     * Stores the context and prepares AccountManager with it, then detaches any callback left on
     * the session by an earlier login of this instance.
     */
    public void init(Context context) {
        this.context = context;

        AccountManager.initAccountManager(getContext());

        removeCallback();

        Log.d(TAG, "Kakao addCallback");
    }

    /**
     * Registers the callback first so that both the implicit reopen and the explicit login report
     * through SessionCallback. If checkAndImplicitOpen returns false, KakaoLoginLogic starts the
     * interactive login on the Activity.
     */
    public void login() {
        callback = new SessionCallback();
        Session.getCurrentSession().addCallback(callback);
        if (!Session.getCurrentSession().checkAndImplicitOpen()) {
            KakaoLoginLogic.getInstance().login(getActivity());
        }
    }

    /**
     * Switches accounts by logging out, then 500 ms after logout completes, the handler opens a
     * fresh session with AuthType.KAKAO_ACCOUNT.
     */
    public void loginChange() {
        UserManagement.getInstance().requestLogout(new LogoutResponseCallback() {
            @Override
            public void onCompleteLogout() {
                Log.d(TAG, "Kakao onCompleteLogout2loginChange");

                handler.sendEmptyMessageDelayed(0, 500);
            }
        });
    }

    // Reopens the session with a Kakao account after the delayed logout in loginChange()
    private Handler handler = new Handler() {
        // Ignores the message contents; any message, such as the empty message 0 from loginChange,
        // triggers the reopen with a newly registered callback.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            callback = new SessionCallback();
            Session.getCurrentSession().addCallback(callback);
            Session.getCurrentSession().open(AuthType.KAKAO_ACCOUNT, getActivity());
        }
    };

    /**
     * Only a completed logout is reported, with status 1 and action "action.logout".
     */
    public void logout() {
        Log.d(TAG, "Kakao logout");

        UserManagement.getInstance().requestLogout(new LogoutResponseCallback() {
            @Override
            public void onCompleteLogout() {
                DataCache.getInstance().setImportParamsCallBack(1, "action.logout",
                        new String[]{"type.kakao"});
            }
        });
    }

    /**
     * Failure and closed-session reports carry the HTTP status and error code converted to
     * strings, plus the error message, after the type. A user who is not signed up gets status 0
     * with only the type.
     */
    public void unlink() {
        Log.d(TAG, "Kakao unlink");

        UserManagement.getInstance().requestUnlink(new UnLinkResponseCallback() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                DataCache.getInstance().setImportParamsCallBack(0, "action.unlink",
                        new String[]{"type.kakao", "" + errorResult.getHttpStatus(), "" + errorResult.getErrorCode(), errorResult.getErrorMessage()});
            }

            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                DataCache.getInstance().setImportParamsCallBack(0, "action.unlink",
                        new String[]{"type.kakao", "" + errorResult.getHttpStatus(), "" + errorResult.getErrorCode(), errorResult.getErrorMessage()});
            }

            @Override
            public void onNotSignedUp() {
                DataCache.getInstance().setImportParamsCallBack(0, "action.unlink",
                        new String[]{"type.kakao"});
            }

            @Override
            public void onSuccess(Long userId) {
                DataCache.getInstance().setImportParamsCallBack(1, "action.unlink",
                        new String[]{"type.kakao"});
            }
        });
    }

    /**
     * The hosting Activity must forward its results here so the session can finish a login started
     * by KakaoLoginLogic or by open.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both outcomes finish the Activity; only the failure path reports to DataCache here, while
     * success reports later through requestMe and loginSuccess.
     */
    private class SessionCallback implements ISessionCallback {
        @Override
        public void onSessionOpened() {
            Log.d(TAG, "Kakao onSessionOpened");

            requestMe();

            // The Activity finishes right after requestMe is issued, without waiting for its
            // callback.
            getActivity().finish();
        }

        @Override
        public void onSessionOpenFailed(KakaoException exception) {
            // The exception may be null; it is logged only when present, but status 0 for
            // "action.login" is reported either way.
            if (exception != null) {
                Log.d(TAG, "Kakao onSessionOpenFailed");

                Logger.e(exception);
            }

            DataCache.getInstance().setImportParamsCallBack(0, "action.login",
                    new String[]{"type.kakao"});

            getActivity().finish();
        }
    }

    /**
     * Does nothing when no login has registered a callback. The field is not cleared, so later
     * calls pass the same object to the session again.
     */
    public void removeCallback() {
        if (callback != null) {
            Log.d(TAG, "Kakao removeCallback");

            Session.getCurrentSession().removeCallback(callback);
        }
    }

    /**
     * Asks for nickname, profile image and account email. On success, it hands the current session
     * token and profile to loginSuccess. A closed session or a failure only detaches the callback
     * and sends no result to DataCache.
     */
    protected void requestMe() {
        List<String> properties = new ArrayList<>();
        properties.add("properties.nickname");
        properties.add("properties.profile_image");
        properties.add("kakao_account.email");

        UserManagement.getInstance().me(properties, new MeV2ResponseCallback() {
            @Override
            public void onSuccess(final MeV2Response result) {
                Log.d(TAG, "Kakao requestMe-onSuccess UserProfile--name: " + result.getNickname() + " id: " + result.getId());

                loginSuccess(Session.getCurrentSession().getTokenInfo(), result);
            }

            public void onSessionClosed(final ErrorResult errorResult) {
                Log.d(TAG, "Kakao requestMe-onSessionClosed errorResult:" + errorResult.toString());

                removeCallback();
            }

            public void onFailure(final ErrorResult errorResult) {
                Log.d(TAG, "Kakao requestMe-onFailure error:" + errorResult);

                removeCallback();
            }
        });


    }

    /**
     * Makes a "type.kakao" Account current and caches the user details in DataCache. It reports a
     * six-element array in this order: type, name, id, token, thumbnail path, profile path. The
     * token is masked in the log.
     */
    private void loginSuccess(AccessToken token, MeV2Response result) {
        Log.d(TAG, "kakao userName=" + result.getNickname());
        Log.d(TAG, "kakao userId=" + result.getId());
        Log.d(TAG, "kakao token=" + (token != null ? "***" : null));

        Account account = new Account();
        account.setType("type.kakao");
        AccountManager.setCurrentAccount(account);

        BlackDialogAccount blackDialogAccount = new BlackDialogAccount();
        blackDialogAccount.account = account;
        blackDialogAccount.userName = result.getNickname();
        blackDialogAccount.userId = "" + result.getId();
        // Requires a non-null token; the masked log above tolerates null, but this dereference
        // does not.
        blackDialogAccount.token = token.getAccessToken();
        blackDialogAccount.thumbnailImagePath = result.getThumbnailImagePath();
        blackDialogAccount.profileImagePath = result.getProfileImagePath();
        DataCache.getInstance().blackDialogAccount = blackDialogAccount;

        String[] data = new String[]{blackDialogAccount.account.getType(), blackDialogAccount.userName, blackDialogAccount.userId,
                blackDialogAccount.token, blackDialogAccount.thumbnailImagePath, blackDialogAccount.profileImagePath};
        DataCache.getInstance().setImportParamsCallBack(1, "action.login", data);

        // Detaching after reporting keeps later session events from running requestMe again on
        // this callback.
        removeCallback();
    }
}
