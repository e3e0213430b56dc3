/*
 * Runs a caller-supplied request behind a login. If the static sessionId is set, the request is
 * sent directly; otherwise the current account logs in first, the returned sessionId is stored,
 * and then the request is sent. Both responses arrive in onHttpResult, which tells them apart by
 * comparing the result's session with loginSession and requestSession. A request response with
 * code 211002 or 211003 triggers a fresh login and a resend, within the budget set in request().
 * Any other code, or an exhausted budget, forwards the result to the outer listener. Dialog
 * auto-dismiss stays off while the chain continues, and the dialog is dismissed explicitly at each
 * final outcome.
 */
package com.cyrorel.session.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cyrorel.data.AccountManager;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.session.abroad.BillingLoginSessionAbroad;
import com.cyrorel.session.abroad.BillingLoginThirdSessionAbroad;
import com.cyrorel.session.response.AbstractBaseResponse;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.session.response.BillingLoginResponse;
import com.cyrorel.session.response.BillingLoginThirdResponse;
import com.cyrorel.util.Res;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHttpApp implements OnHttpResultListener {
    private Context context;
    private HttpApp httpApp;
    private RequestHttpSessionListener requestHttpSessionListener;
    private OnHttpResultListener onHttpResultListener;
    private HttpSession loginSession;
    private HttpSession requestSession;
    /**
     * Remaining request attempts; request() resets it to 3 and each session-expiry code uses one
     * up.
     */
    private int MAX_RETRY;
    private static final String TAG = "@CyroRel." + LoginHttpApp.class.getSimpleName();
    /**
     * Static, so it is shared by every instance; it is overwritten by each login and request
     * response.
     */
    public static String sessionId;

    public LoginHttpApp(Context context, RequestHttpSessionListener requestHttpSessionListener) {
        this.context = context;
        this.requestHttpSessionListener = requestHttpSessionListener;
    }

    private void createLoginSession() {
        String account = AccountManager.getCurrentAccount().getAccount();
        String pwd = AccountManager.getCurrentAccount().getPwd();
        String type = AccountManager.getCurrentAccount().getType();
        Log.d(TAG, "accountString=" + account + ",type=" + type);
        // "type.common" and "type.random" log in with account and password; any other type uses
        // the third-party login session.
        if (type.equals("type.common") || type.equals("type.random")) {
            loginSession = new BillingLoginSessionAbroad(account, pwd);
        } else {
            loginSession = new BillingLoginThirdSessionAbroad();
        }
    }

    private Context getContext() {
        return context;
    }

    public void onHttpResult(HttpResult result) {
        // Failed results fall through without dismissing the dialog or calling the outer listener.
        if (result.isSuccess()) {
            HttpSession httpSession = result.getHttpSession();
            String responseString = (String) httpSession.getResponseData();
            if (httpSession.equals(loginSession)) {
                BaseJsonResponse baseJsonResponse = new BaseJsonResponse(responseString);
                // Code 1 means the login succeeded; any other code dismisses the dialog and shows
                // the server message, ending the chain without notifying the outer listener.
                if (baseJsonResponse.getCode() != 1) {
                    httpApp.dialogDismiss();
                    Toast.makeText(getContext(), baseJsonResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    String type = AccountManager.getCurrentAccount().getType();
                    if (type.equals("type.common") || type.equals("type.random")) {
                        BillingLoginResponse billingLoginResponse = new BillingLoginResponse(responseString);
                        sessionId = billingLoginResponse.getSessionId();
                    } else {
                        BillingLoginThirdResponse billingLoginThirdResponse = new BillingLoginThirdResponse(responseString);
                        sessionId = billingLoginThirdResponse.getSessionId();
                    }
                    // An empty sessionId after a successful code is also treated as a failed
                    // login.
                    if (TextUtils.isEmpty(sessionId)) {
                        httpApp.dialogDismiss();
                        Toast.makeText(getContext(), Res.getString("login_fail"), Toast.LENGTH_SHORT).show();
                    } else {
                        // A new request session is fetched from the listener for every send,
                        // including resends after a re-login.
                        requestSession = requestHttpSessionListener.getRequestHttpSession();
                        httpApp.setDialogAutoDismiss(true);
                        httpApp.request(requestSession);
                    }
                }
            } else if (httpSession.equals(requestSession)) {
                BaseSessionResponse baseSessionResponse = new BaseSessionResponse(responseString);
                // Overwritten even when the response has no sessionId, leaving it null so the next
                // request() logs in first.
                sessionId = baseSessionResponse.getSessionId();
                // 会话失效时重新登录后重试
                if (baseSessionResponse.getCode() == 211002 || baseSessionResponse.getCode() == 211003) {
                    // With a starting value of 3, expiry takes it to 2 (re-login, resend), then 1
                    // (re-login, resend), then 0 (forward), so there are at most three request
                    // attempts and two re-logins.
                    MAX_RETRY--;
                } else {
                    // Any code other than the two expiry codes ends the chain at once.
                    MAX_RETRY = 0;
                }
                Log.d("@CyroRel.", "LoginHttpApp MAX_RETRY: " + MAX_RETRY);
                if (MAX_RETRY <= 0) {
                    httpApp.dialogDismiss();
                    if (onHttpResultListener != null) {
                        onHttpResultListener.onHttpResult(result);
                    }
                } else {
                    // A new login session is built from the current account, so the response to
                    // the earlier loginSession no longer matches.
                    createLoginSession();
                    httpApp.setDialogAutoDismiss(false);
                    httpApp.request(loginSession);
                }
            }
        }

    }

    public void request() {
        // Each call starts with a fresh retry budget.
        MAX_RETRY = 3;
        // HttpApp is created lazily once and reused, with this object registered as its result
        // listener.
        if (httpApp == null) {
            httpApp = new HttpApp(context);
            httpApp.setOnHttpResultListener(this);
        }
        if (sessionId != null) {
            requestSession = requestHttpSessionListener.getRequestHttpSession();
            httpApp.setDialogAutoDismiss(false);
            httpApp.request(requestSession);
        } else {
            createLoginSession();
            httpApp.setDialogAutoDismiss(false);
            httpApp.request(loginSession);
        }
    }

    public void setOnHttpResultListener(OnHttpResultListener onHttpResultListener) {
        this.onHttpResultListener = onHttpResultListener;
    }

    private class BaseSessionResponse extends AbstractBaseResponse {
        private String sessionId;

        /**
         * The raw JSON is stored first; sessionId stays null if the key is missing or the text
         * fails to parse.
         */
        public BaseSessionResponse(String jsonString) {
            setResponseJson(jsonString);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.has("sessionId")) {
                    sessionId = jsonObject.getString("sessionId");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getSessionId() {
            return sessionId;
        }
    }

    /**
     * Called each time a request is about to be sent, including resends after a re-login.
     */
    public interface RequestHttpSessionListener {
        public HttpSession getRequestHttpSession();
    }
}
