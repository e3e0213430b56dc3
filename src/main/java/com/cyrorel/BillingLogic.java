/*
 * Drives the account and payment flows of an Android billing module: direct login for stored or
 * third-party accounts, binding a third-party identity to the current account, order creation,
 * routing to a payment page, user-info checks and a floating view. Most results go back
 * asynchronously through a BillingCallback, often the one held in
 * DataCache.getInstance().importParams, so several methods replace that shared callback before
 * starting a flow whose answer arrives through it. HTTP work goes through HttpApp or LoginHttpApp
 * with an OnHttpResultListener that parses the body and treats code 1 as success; the
 * mobile-binding query goes through ApolloHttp instead. Account state comes from AccountManager
 * and DataCache, and screens open through BillingActivity.startPage.
 */
package com.cyrorel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.apollographql.apollo.exception.ApolloHttpException;
import com.cyrorel.amazon.AmazonIapPage;
import com.cyrorel.apollo.ApolloHttp;
import com.cyrorel.apollo.session.UserPassportInfoQuery;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.data.ImportParams;
import com.cyrorel.login.LoginAmazon;
import com.cyrorel.login.LoginFacebook;
import com.cyrorel.login.LoginGoogle;
import com.cyrorel.login.LoginKakao;
import com.cyrorel.login.LoginLine;
import com.cyrorel.login.LoginVK;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.os.MyEngine;
import com.cyrorel.page.abroad.BindEmailPage;
import com.cyrorel.page.abroad.BindMobilePage;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.page.abroad.ModifyPwdPage;
import com.cyrorel.page.abroad.WebViewPage;
import com.cyrorel.page.payment.GashPage;
import com.cyrorel.page.payment.GoodGamePage;
import com.cyrorel.page.payment.GooglePlayPage;
import com.cyrorel.page.payment.JCardPage;
import com.cyrorel.page.payment.MolEasy2PayPage;
import com.cyrorel.page.payment.MolWalletPage;
import com.cyrorel.page.payment.MyCardPage;
import com.cyrorel.page.payment.NaverStorePage;
import com.cyrorel.page.payment.OneStorePage;
import com.cyrorel.page.payment.OneStoreV5Page;
import com.cyrorel.page.payment.PaymentOrderPage;
import com.cyrorel.page.payment.PepayPage;
import com.cyrorel.page.payment.TwMobilePage;
import com.cyrorel.page.view.FloatData;
import com.cyrorel.page.view.FloatView;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.session.abroad.BillingLoginSessionAbroad;
import com.cyrorel.session.abroad.BindGoogleSessionIdAbroad;
import com.cyrorel.session.abroad.BindVKSessionAbroad;
import com.cyrorel.session.abroad.CheckAccountBindSessionAbroad;
import com.cyrorel.session.abroad.RegisterFromSessionAbroad;
import com.cyrorel.session.abroad.RegisterRandomSessionAbroad;
import com.cyrorel.session.abroad.UserInfoSessionAbroad;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.session.payment.CreateCardOrderSession;
import com.cyrorel.session.payment.GashOrderSession;
import com.cyrorel.session.payment.GooglePlayOrderSession;
import com.cyrorel.session.payment.MolOrderPinSession;
import com.cyrorel.session.payment.MolOrderSession;
import com.cyrorel.session.payment.SnailCoinOrderSession;
import com.cyrorel.session.payment.SnailWebOrderSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.session.response.BillingLoginResponse;
import com.cyrorel.session.response.CheckBindThirdResponseAbroad;
import com.cyrorel.session.response.CreateOrderResponseAbroad;
import com.cyrorel.session.response.RegisterRandomResponse;
import com.cyrorel.session.response.UserInfoResponse;
import com.cyrorel.util.BillingConfiguration;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.GoogleAdId;
import com.cyrorel.util.Res;
import com.cyrorel.utils.LogUtil;

import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONArray;

/**
 * Holds no login or payment state of its own beyond the handler, the user-info session and the
 * static float view; everything else is read from or written to the AccountManager and DataCache
 * singletons, so each public method depends on those having been filled before it is called.
 */
public class BillingLogic {

    /**
     * Context used for toasts, dialogs, HttpApp instances and for initialising the login helpers;
     * kept for the lifetime of this object.
     */
    private Context context;

    /**
     * Persistent settings built from the context; read here for the float-hide flag and for the
     * JSON list of aids that sendAd has already reported.
     */
    private BillingConfiguration configuration;
    private static final String TAG = "@CyroRel." + BillingLogic.class.getSimpleName();

    /**
     * Kept in a field so the result listener in requestUserInfo can compare the finished session
     * against the one it created and ignore any other session's result.
     */
    private HttpSession userInfoSession;

    /**
     * Creates the configuration at construction time, so the context must be usable here and not
     * only when a method is later called.
     */
    public BillingLogic(Context context) {
        this.context = context;
        configuration = new BillingConfiguration(context);
    }

    private Context getContext() {
        return context;
    }

    /**
     * Builds the query string appended to the web cashier URL in paymentAbroad case 301, for
     * example "?terminal=wap&aid=123&lang=en&serverId=5&orderNo=A1". The aid comes from the
     * current account, while the server id and order come from DataCache, so those must be set
     * before the web payment page is opened.
     */
    private String getSnailPayHtmlEndString() {
        String lang = "";
        DataCache dataCache = DataCache.getInstance();
        // With no locale in DataCache, lang stays empty and the result holds two adjacent
        // ampersands between the aid and serverId parts.
        if (dataCache.locale != null) {
            lang = dataCache.locale.getLanguage();
            // For languages other than "zh" only the language code is sent (en_US gives
            // "lang=en"); for "zh" the full locale string is sent (zh_TW gives "lang=zh_TW") so
            // the region survives.
            if (!lang.equalsIgnoreCase("zh")) {
                lang = "lang=" + dataCache.locale.getLanguage();
            } else {
                lang = "lang=" + dataCache.locale.toString();
            }
        }

        // Calls getAid on the current account directly, so a current account must already be set
        // when this is called.
        String aid = "aid=" + AccountManager.getCurrentAccount().getAid();
        String serverId = "serverId=" + DataCache.getInstance().serverId;
        String orderNo = "orderNo=" + DataCache.getInstance().importParams.order;

        String endSign = "?terminal=wap&" + aid + "&" + lang + "&" + serverId + "&" + orderNo;

        return endSign;
    }

    /*==============================================
            InfoPage
    ============================================== */

    /**
     * 请求后台 获取email信息
     */
    private void requestUserInfo(final int type) {
        // LoginHttpApp asks for the session through this listener, and the session is stored in
        // userInfoSession at that moment so the result listener below can match it by identity.
        LoginHttpApp loginHttpApp = new LoginHttpApp(getContext(), new LoginHttpApp.RequestHttpSessionListener() {
            @Override
            public HttpSession getRequestHttpSession() {
                userInfoSession = new UserInfoSessionAbroad();
                return userInfoSession;
            }
        });
        loginHttpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult httpResult) {
                // A failed request ends here with no toast, dialog or callback from this method.
                if (httpResult.isSuccess()) {
                    HttpSession httpSession = httpResult.getHttpSession();
                    String responseData = (String) httpSession.getResponseData();
                    if (httpSession.equals(userInfoSession)) {
                        UserInfoResponse userInfoResponse = new UserInfoResponse(responseData);
                        // Any code other than 1 counts as a failure and the server's message is
                        // shown as a short toast; no page is opened.
                        if (userInfoResponse.getCode() != 1) {
                            Toast.makeText(getContext(), userInfoResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            // The type comes from toBindEmailPage (2) or toModifyPwdPage (3); any
                            // other value succeeds silently with no page and no dialog.
                            switch (type) {
                                case 2://绑定邮箱
                                    // An already bound email shows a dialog with the address
                                    // formatted by BillingStringUtil.showEmail instead of opening
                                    // the bind page.
                                    if (userInfoResponse.isEmailBound()) {
                                        MyAlertDialog.show(getContext(), Res.getString("bind_email_already") + "\n" +
                                                BillingStringUtil.showEmail(userInfoResponse.getEmail()));
                                    } else {
                                        BillingActivity.startPage(BindEmailPage.class);
                                    }
                                    break;
                                case 3://修改密码
                                    if (!userInfoResponse.isEmailBound()) {
                                        // When no email is bound, the modify-password page opens
                                        // only after the user presses the dialog button; with an
                                        // email bound it opens at once.
                                        MyAlertDialog.show(getContext(), Res.getString("user_center_error_not_bind"), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                BillingActivity.startPage(ModifyPwdPage.class);
                                            }
                                        });

                                    } else {
                                        BillingActivity.startPage(ModifyPwdPage.class);
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        });
        // Sends the request; the result arrives later on the listener set just above, so this
        // method returns before any page opens.
        loginHttpApp.request();
    }

    /*==============================================
            account bind
    ============================================== */

    /**
     * 根据已知aid与account_type account uid token
     * @param aid 账号id。完成绑定
     * @param sessionID 用于验证
     */
    private void snailAccountBindThird(final String aid, String account_type,
                                       final String sessionID, final BillingCallback billingCallback) {
        // This temporary callback catches the "action.login" result that the login helper delivers
        // through DataCache importParams, and turns it into one "action.bind.third" result on the
        // caller's billingCallback (1 for success, 0 for failure, never with data).
        BillingCallback loginCallback = new BillingCallback();
        loginCallback.addAction("action.login", new BillingCallbackResult() {
            @Override
            public void onResult(int result, final String action, String[] message) {
                if ("action.login".equals(action)) {
                    if (result == 1) {
                        // The login result array is read as type at index 0, account at 1 and two
                        // values at indexes 2 and 3 that are handed to the bind session with the
                        // aid and session id; a result other than 1 is ignored and the caller gets
                        // no callback.
                        String account_type = message[0];
                        if(account_type.equals("type.vk")){
                            Log.e(TAG,"account_type_vk：" + account_type +"account：" + message[1] +"-uid：" + message[2]);
                            // Either missing value ends the flow with a 0 result before any bind
                            // request is made.
                            if (message[2] == null || message[3] == null) {
                                billingCallback.onCallback(0, "action.bind.third", null);
                                return;
                            }

                            HttpApp httpApp = new HttpApp(getContext());
                            BindVKSessionAbroad bindVKSessionAbroad
                                    = new BindVKSessionAbroad(aid, message[2], message[3],sessionID);
                            httpApp.setOnHttpResultListener(new OnHttpResultListener() {
                                @Override
                                public void onHttpResult(HttpResult httpResult) {
                                    if (httpResult.isSuccess()) {
                                        HttpSession httpSession = httpResult.getHttpSession();
                                        String responseData = (String) httpSession.getResponseData();
                                        BaseJsonResponse baseJsonResponse = new BaseJsonResponse(responseData);
                                        // A non-1 code shows the server's response message and
                                        // reports failure; network failures below also report 0,
                                        // so the caller always hears back once the request is
                                        // sent.
                                        if (baseJsonResponse.getCode() != 1) {
                                            Toast.makeText(getContext(), baseJsonResponse.getResponseMessage(), Toast.LENGTH_SHORT).show();
                                            billingCallback.onCallback(0, "action.bind.third", null);
                                        } else {
                                            //无自定义返回内容
                                            billingCallback.onCallback(1, "action.bind.third", null);
                                        }
                                    } else {
                                        billingCallback.onCallback(0, "action.bind.third", null);
                                    }
                                }
                            });
                            httpApp.request(bindVKSessionAbroad);
                            httpApp.setShowErrorToast(true);
                        }else if(account_type.equals("type.google")) {
                            Log.e(TAG,"account_type_google：" + account_type +"account：" + message[1] +"-uid：" + message[2]);
                            if (message[2] == null || message[3] == null) {
                                billingCallback.onCallback(0, "action.bind.third", null);
                                return;
                            }

                            HttpApp httpApp = new HttpApp(getContext());
                            // Same flow as the "type.vk" branch above, but with the Google bind
                            // session; the two branches differ only in the session class.
                            BindGoogleSessionIdAbroad bindGoogleSessionIdAbroad
                                    = new BindGoogleSessionIdAbroad(aid, message[2], message[3],sessionID);
                            httpApp.setOnHttpResultListener(new OnHttpResultListener() {
                                @Override
                                public void onHttpResult(HttpResult httpResult) {
                                    if (httpResult.isSuccess()) {
                                        HttpSession httpSession = httpResult.getHttpSession();
                                        String responseData = (String) httpSession.getResponseData();
                                        BaseJsonResponse baseJsonResponse = new BaseJsonResponse(responseData);
                                        if (baseJsonResponse.getCode() != 1) {
                                            Toast.makeText(getContext(), baseJsonResponse.getResponseMessage(), Toast.LENGTH_SHORT).show();
                                            billingCallback.onCallback(0, "action.bind.third", null);
                                        } else {
                                            //无自定义返回内容
                                            billingCallback.onCallback(1, "action.bind.third", null);
                                        }
                                    } else {
                                        billingCallback.onCallback(0, "action.bind.third", null);
                                    }
                                }
                            });
                            httpApp.request(bindGoogleSessionIdAbroad);
                        }
                    }
                }
            }
        });

        // Replaces the shared ImportParams so the login helper's result reaches loginCallback
        // above; any callback the host had stored there is no longer reachable after this.
        ImportParams importParams1 = new ImportParams();
        importParams1.billingCallback = loginCallback;
        DataCache.getInstance().importParams = importParams1;

        // Only "type.vk" and "type.google" start a login here; for any other type the flow stops
        // and billingCallback is never invoked.
        if (account_type.equals("type.vk")) {
            LoginVK loginVK = LoginVK.getInstance();
            // tempLogin runs only when init succeeds; if init returns false nothing starts and no
            // callback is ever made.
            if (loginVK.init(context)) {
                loginVK.tempLogin();
            }
        } else if (account_type.equals("type.google")) {
            LoginGoogle loginGoogle = LoginGoogle.getInstance();
            loginGoogle.init(context);
            // Uses argument 3 here, whereas loginDirect uses 1, so the Google helper can tell a
            // bind login from a direct login.
            loginGoogle.login(3);
        }
    }

    /**
     * Entry point for binding a third-party identity: it logs in again with the stored account and
     * password to obtain a fresh session id, checks that the current account is "type.common" or
     * "type.random", and only then calls snailAccountBindThird. Each failure path reports 0 with
     * "action.bind.third" so the caller always gets exactly one answer from this stage.
     */
    public void snailAccountBindThirdPre(final String account_type, final BillingCallback billingCallback) {
        HttpApp httpApp = new HttpApp(getContext());
        // Account and password are read from the current account, which must be set; the password
        // is sent as stored, so a changed password makes the login code non-1.
        String account = AccountManager.getCurrentAccount().getAccount();
        String pwd = AccountManager.getCurrentAccount().getPwd();
        BillingLoginSessionAbroad billingLoginSession = new BillingLoginSessionAbroad(account, pwd);
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    HttpSession httpSession = httpResult.getHttpSession();
                    String responseData = (String) httpSession.getResponseData();
                    BaseJsonResponse baseJsonResponse = new BaseJsonResponse(responseData);
                    if (baseJsonResponse.getCode() != 1) {
                        Toast.makeText(getContext(), baseJsonResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        billingCallback.onCallback(0, "action.bind.third", null);
                    } else {
                        String type = AccountManager.getCurrentAccount().getType();
                        // Only common and random accounts can receive a third-party binding; other
                        // types get a toast and a 0 result.
                        if (type.equals("type.common") ||
                                type.equals("type.random")) {
                            //普通与随机账号执行绑定
                            BillingLoginResponse billingLoginResponse = new BillingLoginResponse(responseData);
                            String sessionId = billingLoginResponse.getSessionId();
                            String aid = AccountManager.getCurrentAccount().getAid();
                            // An empty or null session id from an otherwise successful login still
                            // counts as failure, because the bind request cannot be signed without
                            // it.
                            if (!TextUtils.isEmpty(sessionId)) {
                                snailAccountBindThird(aid, account_type, sessionId, billingCallback);
                            } else {
                                Log.d(TAG, "aid:" + aid + "，sessionID is null");
                                Toast.makeText(getContext(), "sessionID is null", Toast.LENGTH_SHORT).show();
                                billingCallback.onCallback(0, "action.bind.third", null);
                            }
                        } else {
                            Log.d(TAG, "非common或random账号，account_type:" + type);
                            Toast.makeText(getContext(), "account type is wrong", Toast.LENGTH_SHORT).show();
                            billingCallback.onCallback(0, "action.bind.third", null);
                        }
                    }
                } else {
                    billingCallback.onCallback(0, "action.bind.third", null);
                }
            }
        });
        httpApp.request(billingLoginSession);
    }

    /**
     * Asks the server which third-party identities are bound to the current account and reports
     * them with "action.bind.third.check".
     */
    public void checkCurrentAccountBindThird(final BillingCallback billingCallback) {
        HttpApp httpApp = new HttpApp(getContext());
        CheckAccountBindSessionAbroad checkAccountBindSessionAbroad = new CheckAccountBindSessionAbroad();
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    HttpSession httpSession = httpResult.getHttpSession();
                    String responseData = (String) httpSession.getResponseData();

                    CheckBindThirdResponseAbroad checkBindThirdResponse = new CheckBindThirdResponseAbroad(responseData);
                    if (checkBindThirdResponse.getCode() != 1) {
                        Toast.makeText(getContext(), checkBindThirdResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        billingCallback.onCallback(0, "action.bind.third.check", null);
                    } else {
                        // The array order is fixed: index 0 Google, 1 Facebook, 2 VK, each
                        // converted to a string by concatenation with "", so a caller must index
                        // it this way.
                        String[] custom_data = new String[3];
                        custom_data[0] = "" + checkBindThirdResponse.getIsBindGoogle();
                        custom_data[1] = "" + checkBindThirdResponse.getIsBindFacebook();
                        custom_data[2] = "" + checkBindThirdResponse.getIsBindVK();
                        billingCallback.onCallback(1, "action.bind.third.check", custom_data);
                    }
                } else {
                    // Transport failures report 0 with a null array, the same as a server error
                    // code.
                    billingCallback.onCallback(0, "action.bind.third.check", null);
                }
            }
        });
        httpApp.request(checkAccountBindSessionAbroad);
    }

    /*==============================================
            account bind end
    ============================================== */

    /*==============================================
            create order
    ============================================== */

    public void createOrderAbroad(final int platformId) {
        // Chooses the order session by platformId, sends it, and on success passes the new order
        // number to the callback stored in DataCache importParams as "action.create.order".
        HttpApp httpApp = new HttpApp(getContext());
        // Several ids share a session class; CreateCardOrderSession receives the id itself so one
        // class can serve 101 to 104, 203 to 206 and 209 to 211.
        BillingAbroadHttpSession httpSession = null;
        switch(platformId) {
            case 100:
                httpSession = new GooglePlayOrderSession();
                break;
            case 101:
                httpSession = new CreateCardOrderSession(platformId);
                break;
            case 102:
                httpSession = new CreateCardOrderSession(platformId);
                break;
            case 103:
                httpSession = new CreateCardOrderSession(platformId);
                break;
            case 104:
                httpSession = new CreateCardOrderSession(platformId);
                break;
            case 200:
                httpSession = new MolOrderSession();
                break;
            // 201 is the only id that builds MolOrderPinSession, while 200 and 202 share
            // MolOrderSession.
            case 201:
                httpSession = new MolOrderPinSession();
                break;
            case 202:
                httpSession = new MolOrderSession();
                break;
            case 203:
                httpSession = new CreateCardOrderSession(platformId);
                break;
            case 204:
                httpSession = new CreateCardOrderSession(platformId);
                break;
            case 205:
                httpSession = new CreateCardOrderSession(platformId);
                break;
            case 206:
                httpSession = new CreateCardOrderSession(platformId);
                break;
            case 207:
                httpSession = new GashOrderSession();
                break;
            // 207 and 208 both use GashOrderSession; 208 passes 1 to its constructor and 207 uses
            // the no-argument form.
            case 208:
                httpSession = new GashOrderSession(1);
                break;
            case 209:
                httpSession = new CreateCardOrderSession(platformId);
                break;
            case 210:
                httpSession = new CreateCardOrderSession(platformId);
                break;
            case 211:
                httpSession = new CreateCardOrderSession(platformId);
                break;

            case 300:
                httpSession = new SnailCoinOrderSession();
                break;
            case 301:
                httpSession = new SnailWebOrderSession();
                break;

            // An unknown id leaves httpSession null, so no request is sent and no callback ever
            // fires.
            default:
                break;
        }

        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    HttpSession httpSession = httpResult.getHttpSession();
                    String responseData = (String) httpSession.getResponseData();
                    CreateOrderResponseAbroad orderResponse = new CreateOrderResponseAbroad(responseData);
                    // A non-1 code only shows a toast; the stored callback is not told about the
                    // failure, and a transport failure produces neither toast nor callback.
                    if (orderResponse.getCode() != 1) {
                        Toast.makeText(getContext(), orderResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        String order = orderResponse.getOrderNo();
                        // Requires DataCache importParams and its billingCallback to be set before
                        // the request finishes; the order number is the only element of the array.
                        DataCache.getInstance().importParams.billingCallback.onCallback(1, "action.create.order", new String []{order});
                    }
                }
            }
        });
        // The listener is attached first even though the request may not be sent; for an unknown
        // platformId nothing more happens.
        if (httpSession != null) {
            httpApp.request(httpSession);
        }
    }

    /*==============================================
            create order end
    ============================================== */

    public void destroyFloatView() {
        // Because floatView is static, this tears down the one shared view for every BillingLogic
        // instance; the next showFloatView then builds a new one.
        if (floatView != null) {
            floatView.destroy();
            floatView = null;
        }
    }

    /**
     * Only hides the view; it stays alive and showFloatView can make it visible again without
     * rebuilding it.
     */
    public void dismissFloatView(){
        if(floatView!=null){
            floatView.setVisibility(View.GONE);
        }
    }

    /**
     * Email binding is offered only to common and random accounts; other types get a fixed English
     * dialog and no request.
     */
    public void toBindEmailPage() {
        String account_type = AccountManager.getCurrentAccount().getType();
        if (account_type.equals("type.common") ||
                account_type.equals("type.random")) {
            requestUserInfo(2);
        } else {
            MyAlertDialog.show(getContext(), "it is not snail account");
        }
    }

    /**
     * Same account-type gate as toBindEmailPage, but the user-info result is handled by the
     * modify-password branch (type 3).
     */
    public void toModifyPwdPage() {
        String account_type = AccountManager.getCurrentAccount().getType();
        if (account_type.equals("type.common") ||
                account_type.equals("type.random")) {
            requestUserInfo(3);
        } else {
            MyAlertDialog.show(getContext(), "it is not snail account");
        }
    }

    /**
     * Random accounts cannot bind a mobile number here; every other type opens BindMobilePage
     * without checking the server first.
     */
    public void toBindMobilePage() {
        String accountType = AccountManager.getCurrentAccount().getType();
        if (!accountType.equals("type.random")) {
            BillingActivity.startPage(BindMobilePage.class);
        } else {
            Toast.makeText(getContext(), Res.getString("bind_mobile_is_random_prompt"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports whether the current account has a bound mobile with "action.check.bind.mobile". For
     * a random account it answers at once with ["1"]; otherwise it queries the user info over
     * Apollo and answers with a three-item array whose first item is "0", so the first element
     * tells the two cases apart.
     */
    public void queryUserBindMobile(final BillingCallback billingCallback) {
        Account account = AccountManager.getCurrentAccount();
        String accountType = account.getType();
        if (!accountType.equals("type.random")) {
            final ApolloHttp apolloHttp = new ApolloHttp();
            // The second argument is passed as null; the aid of the current account identifies the
            // user being queried.
            apolloHttp.requestUserInfo(account.getAid(), null, new ApolloCall.Callback<UserPassportInfoQuery.Data>() {
                @Override
                public void onResponse(@Nonnull Response<UserPassportInfoQuery.Data> dataResponse) {
                    UserPassportInfoQuery.Data data = dataResponse.data();
                    if(data != null){
                        // A query code other than "success" (compared ignoring case) reports 0
                        // with no data.
                        if (!data.passportQuery().code().equalsIgnoreCase("success")) {
                            billingCallback.onCallback(0, "action.check.bind.mobile", null);
                        } else {
                            String mobileAuth = data.passportQuery().data().mobileAuth();
                            // Layout: index 0 "0", index 1 the mobileAuth value or "0" when null,
                            // index 2 the mobile number as returned, which may itself be null.
                            String[] customData = new String[3];
                            customData[0] = "0";
                            customData[1] = mobileAuth == null ? "0" : mobileAuth;
                            customData[2] = data.passportQuery().data().mobile();
                            billingCallback.onCallback(1, "action.check.bind.mobile", customData);
                        }
                    }else{
                        // With no data, the first GraphQL error message is shown and the callback
                        // is not invoked; the error list is read at index 0, so this path expects
                        // at least one error.
                        Toast.makeText(getContext(), dataResponse.errors().get(0).message(),Toast.LENGTH_SHORT).show();
                    }
                    // The Apollo call is released after every response, whichever branch ran.
                    apolloHttp.destroyApolloCall();
                }

                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    LogUtil.e("@CyroRel.queryUserBindMobile", e.getMessage(), e);
                    // An ApolloHttpException is only logged: no callback is made and the call is
                    // not destroyed on that path; other failures report 0 and release the call.
                    if (!(e instanceof ApolloHttpException)) {
                        billingCallback.onCallback(0, "action.check.bind.mobile", null);
                        apolloHttp.destroyApolloCall();
                    }
                }
            });
        } else {
            Toast.makeText(getContext(), Res.getString("bind_mobile_is_random_prompt"), Toast.LENGTH_SHORT).show();
            String[] info = new String[1];
            info[0] = "1";
            billingCallback.onCallback(1, "action.check.bind.mobile", info);
        }
    }

    /**
     * Sends a one-time registration report for accounts of type facebook, google, amazon or vk.
     * Aids already reported are kept as a JSON array in configuration, so each aid is sent once
     * per install as long as the server answers code 1.
     */
    public void sendAd() {
        final Account account = AccountManager.getCurrentAccount();
        // With no current account, or any other account type, nothing is sent.
        if (account != null) {
            if (account.getType().equals("type.facebook") || account.getType().equals("type.google")
                    || account.getType().equals("type.amazon") || account.getType().equals("type.vk")) {

                boolean needSend = true;
                JSONArray array = new JSONArray();
                try {
                    // A stored list that cannot be parsed throws here; array then stays the empty
                    // one made above, needSend stays true, and the list is rebuilt from scratch
                    // when this send succeeds.
                    array = new JSONArray(configuration.getSendAd());
                    for (int i = 0; i < array.length(); i++) {
                        // Each entry is cast to String, so a non-string entry also throws and
                        // falls into the catch, which sends again.
                        if (account.getAid().equals((String) array.get(i))) {
                            needSend = false;
                            break;
                        }
                    }
                } catch (Exception e) {
                    needSend = true;
                }

                if (!needSend) {
                    return;
                }

                final JSONArray json = array;
                // The request is delayed until GoogleAdId completes, so whatever that lookup
                // gathers is in place when RegisterFromSessionAbroad is built.
                new GoogleAdId(getContext(), new GoogleAdId.OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        HttpApp httpApp = new HttpApp(getContext());
                        // Runs silently in the background: no progress dialog and no error toast,
                        // since the user did not ask for it.
                        httpApp.setDialogUseful(false);
                        httpApp.setShowErrorToast(false);
                        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
                            @Override
                            public void onHttpResult(HttpResult httpResult) {
                                if (httpResult.isSuccess()) {
                                    HttpSession httpSession = httpResult.getHttpSession();
                                    String responseData = (String) httpSession.getResponseData();
                                    BaseJsonResponse jsonResponse = new BaseJsonResponse(responseData);
                                    // The aid is recorded only after code 1, so a failed or
                                    // rejected report is retried on the next call. Example: stored
                                    // ["a1"], aid "b2" succeeds and the stored list becomes
                                    // ["a1","b2"].
                                    if (jsonResponse.getCode() == 1) {
                                        json.put(account.getAid());
                                        configuration.setSendAd(json.toString());
                                    }
                                }
                            }
                        });
                        httpApp.request(new RegisterFromSessionAbroad());
                    }
                });
            }
        }
    }

    /**
     * Static, so the view outlives any single BillingLogic and is shared by all instances.
     */
    private static FloatView floatView;
    public void showFloatView(){
        // When the float-hide setting is on, an existing view is hidden but not destroyed, and
        // none is created.
        if (!configuration.getFloatHide()) {
            if (floatView == null) {
                // Created lazily on the engine's current activity, so that activity must exist the
                // first time this is shown; later calls reuse the same view and only change
                // visibility.
                floatView = new FloatView(MyEngine.getEngine().getActivity());
                FloatData floatData = new FloatData();
                floatView.setFloatData(floatData);
            }
            floatView.setVisibility(View.VISIBLE);
        }else {
            if (floatView != null) {
                floatView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Main-looper handler used to deliver a delayed login callback through waitingRunnable; it is
     * only created on the paths that skip BlackDialogPage.
     */
    private Handler handler;
    /**
     * Signs in with the current or most recent stored account. The passed thirdCode is overwritten
     * by the account's type whenever an account is found, so it only matters when none is stored.
     * Third-party types start their login helper; random and common types either open
     * BlackDialogPage or post waitingRunnable to report the login directly.
     */
    public void loginDirect(String thirdCode) {
        // Read once at the start; the same value also decides the random-account branch when
        // registration completes later.
        boolean needBlackDialog = DataCache.getInstance().isNeedBlackDialog;

        /*
            拿到accountType
         */
        AccountManager.initAccountManager(context);
        // initAccountManager must run first so the current account and the stored list are loaded.
        Account account = AccountManager.getCurrentAccount();

        /*
        			帐号不存在，使用账号类型为默认值，取最新账号
		*/
        if (account == null) {
            // With no current account, the first stored account becomes current; with an empty
            // list thirdCode keeps the value passed in.
            List<Account> accounts = AccountManager.getAccountList().getAll();
            if (!BillingStringUtil.isListNull(accounts)) {
                account = accounts.get(0);
                AccountManager.setCurrentAccount(account);
                thirdCode = account.getType();
            }
        } else {
            thirdCode = account.getType();
        }
        // A handler exists only for a common account when the black dialog is off, or for any
        // random account. Example: needBlackDialog false with "type.common" creates one and the
        // login is reported after 1000 ms; needBlackDialog true with "type.common" creates none
        // and the page opens.
        if((!needBlackDialog && thirdCode.equals("type.common")) || thirdCode.equals("type.random")) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Third-party types start their helper's login; each helper later reports through the
        // callback stored in DataCache importParams, and init must succeed for facebook, vk and
        // line.
        if (thirdCode.equals("type.facebook")) {
            LoginFacebook facebook = LoginFacebook.getInstance();
            if (facebook.init(context)) {
                facebook.start();
            }
        } else if (thirdCode.equals("type.google")) {
            LoginGoogle loginGoogle = LoginGoogle.getInstance();
            loginGoogle.init(context);
            loginGoogle.login(1);
        } else if (thirdCode.equals("type.vk")) {
            LoginVK loginVK = LoginVK.getInstance();
            if (loginVK.init(context)) {
                loginVK.start();
            }
        } else if (thirdCode.equals("type.amazon")) {
            LoginAmazon amazon = LoginAmazon.getInstance();
            amazon.init(context);
            amazon.start();
        } else if (thirdCode.equals("type.line")) {
            LoginLine line = LoginLine.getInstance();
            if (line.init(context)) {
                line.login();
            }
        } else if (thirdCode.equals("type.random")) {
            // Reuses a stored random account if one exists; otherwise a new one is registered on
            // the server below.
            final Account randomAccount = AccountManager.getRandomAccount();
            if (randomAccount != null) {
                AccountManager.setAccount(randomAccount);
                // BlackDialogAccount carries the chosen account to BlackDialogPage or
                // waitingRunnable; it must be set before either runs.
                DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
                DataCache.getInstance().blackDialogAccount.account = randomAccount;
                // needBlackDialog true always opens the page; otherwise the handler created above
                // delivers the callback after one second.
                if(needBlackDialog || handler == null){
                    BillingActivity.startPage(BlackDialogPage.class);
                }else {
                    handler.postDelayed(waitingRunnable,1000);
                }
            } else {
                // Registration waits for GoogleAdId to complete before the request is built.
                new GoogleAdId(context, new GoogleAdId.OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        HttpApp httpApp = new HttpApp(context);
                        final HttpSession registerRandomSession = new RegisterRandomSessionAbroad();
                        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
                            @Override
                            public void onHttpResult(HttpResult httpResult) {
                                if (httpResult.isSuccess()) {
                                    HttpSession httpSession = httpResult.getHttpSession();
                                    String responseData = (String) httpSession.getResponseData();
                                    if (httpSession.equals(registerRandomSession)) {
                                        RegisterRandomResponse response = new RegisterRandomResponse(responseData);
                                        // A non-1 code only shows the server message; login then
                                        // stops with no page and no callback.
                                        if (response.getCode() != 1) {
                                            Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                                        } else {
                                            String userName = response.getAccount();
                                            String pwd = response.getPwd();
                                            Account account = new Account();
                                            account.setType("type.random");
                                            account.setAccount(userName);
                                            account.setPwd(pwd);
                                            account.setAid(response.getAid());

                                            // The new credentials are stored as the random
                                            // account, so the next loginDirect takes the reuse
                                            // branch above.
                                            AccountManager.setRandomAccount(account);
                                            DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
                                            DataCache.getInstance().blackDialogAccount.account = account;
                                            // isRegister is set to "1" only for a newly registered
                                            // account, and waitingRunnable passes it on as the
                                            // fourth item so the host can tell a new account from
                                            // a returning one.
                                            DataCache.getInstance().blackDialogAccount.isRegister = "1";
                                            if(needBlackDialog || handler == null){
                                                BillingActivity.startPage(BlackDialogPage.class);
                                            }else {
                                                // Waits 3000 ms here against 1000 ms on the reuse
                                                // paths before reporting the login.
                                                handler.postDelayed(waitingRunnable,3000);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                        httpApp.request(registerRandomSession);
                    }
                });
            }

        } else if (thirdCode.equals("type.common")) {
            // A common account is reported directly, or through BlackDialogPage, with no server
            // call from this method.
            AccountManager.setAccount(account);
            DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
            DataCache.getInstance().blackDialogAccount.account = account;
            if(needBlackDialog || handler == null){
                BillingActivity.startPage(BlackDialogPage.class);
            }else {
                handler.postDelayed(waitingRunnable,1000);
            }
        }
    }

    /**
     * Reports the login chosen by loginDirect to the callback in DataCache importParams as
     * "action.login", with result 1 and an array of type, account, password and isRegister.
     */
    private Runnable waitingRunnable = new Runnable() {
        @Override
        public void run() {
            String[] arrays = null;
            BlackDialogAccount blackDialogAccount = DataCache.getInstance().blackDialogAccount;
            // NORMAL sends the stored password as is; PWD_MD5 sends its MD5 from BillingEncode.
            // With any other callback type the array stays null and the callback still fires with
            // null data.
            if(DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.NORMAL) {
                arrays = new String[4];
                arrays[0] = blackDialogAccount.account.getType();
                arrays[1] = blackDialogAccount.account.getAccount();
                arrays[2] = blackDialogAccount.account.getPwd();
                arrays[3] = blackDialogAccount.isRegister;
            } else if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5) {
                arrays = new String[4];
                arrays[0] = blackDialogAccount.account.getType();
                arrays[1] = blackDialogAccount.account.getAccount();
                arrays[2] = BillingEncode.MD5(blackDialogAccount.account.getPwd());
                arrays[3] = blackDialogAccount.isRegister;
            }
            DataCache.getInstance().importParams.billingCallback.onCallback(1, "action.login",  arrays);
            if(handler !=null){
                // Clears any repeat of this runnable still queued on the handler after it has run.
                handler.removeCallbacks(waitingRunnable);
            }
        }
    };

    /**
     * Stores the callback in DataCache importParams before checking the account, so it is replaced
     * even when no account exists; only "type.kakao" starts a logout, which answers through that
     * stored callback.
     */
    public void logout(BillingCallback billingCallback) {
        ImportParams importParams = new ImportParams();
        importParams.billingCallback = billingCallback;
        DataCache.getInstance().importParams = importParams;
        Account account = AccountManager.getCurrentAccount();
        if(null == account){
            return;
        }
        if (account.getType().equals("type.kakao")) {
            LoginKakao loginKakao = LoginKakao.getInstance();
            loginKakao.logout();
        }
    }

    /**
     * Same pattern as logout: the callback is installed first, and only a "type.kakao" account
     * triggers unlink.
     */
    public void unlink(BillingCallback billingCallback) {
        ImportParams importParams = new ImportParams();
        importParams.billingCallback = billingCallback;
        DataCache.getInstance().importParams = importParams;
        Account account = AccountManager.getCurrentAccount();
        if(null == account){
            return;
        }
        if (account.getType().equals("type.kakao")) {
            LoginKakao loginKakao = LoginKakao.getInstance();
            loginKakao.unlink();
        }
    }

    /**
     * Opens the payment page matching DataCache paymentParams.platformId; ids not listed, such as
     * 102, 201 and 205, open nothing. Some ids share a page, for example 204 and 206 both open
     * MyCardPage.
     */
    public void paymentAbroad() {
        int fromPage = DataCache.getInstance().paymentParams.platformId;
        switch (fromPage) {
            case 100:
                BillingActivity.startPage(GooglePlayPage.class);
                break;
            case 101:
                BillingActivity.startPage(AmazonIapPage.class);
                break;
            case 103:
                BillingActivity.startPage(NaverStorePage.class);
                break;
            case 104:
                // The version is read from the manifest meta-data key "iap:api_version"; if the
                // lookup throws, the value stays 0.
                int version = 0;
                try {
                    ApplicationInfo ai = MyEngine.getEngine().getActivity().getPackageManager().getApplicationInfo(
                            MyEngine.getEngine().getActivity().getPackageName(), PackageManager.GET_META_DATA);
                    Bundle bundle = ai.metaData;
                    version = bundle.getInt("iap:api_version", 0);//若找不到，则返回默认的0值
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A missing or zero version stops here with a long toast and a log entry, and no
                // page opens.
                if (version < 1) {
                    String info = "OneStore: check your androidmanifest onestore version";
                    Toast.makeText(context, info, Toast.LENGTH_LONG).show();
                    LogUtil.e("@CyroRel.",info);
                    return;
                }

                // Version 5 opens OneStoreV5Page; any other version of 1 or more opens
                // OneStorePage.
                switch (version) {
                    case 5:
                        BillingActivity.startPage(OneStoreV5Page.class);
                        break;

                    default:
                        BillingActivity.startPage(OneStorePage.class);
                        break;
                }

                break;
            case 200:
                BillingActivity.startPage(MolWalletPage.class);
                break;
            case 202:
                BillingActivity.startPage(MolEasy2PayPage.class);
                break;
            case 203:
                BillingActivity.startPage(GoodGamePage.class);
                break;
            case 204:
                BillingActivity.startPage(MyCardPage.class);
                break;
            case 206:
                BillingActivity.startPage(MyCardPage.class);
                break;
            case 207:
                BillingActivity.startPage(GashPage.class);
                break;
            case 208:
                BillingActivity.startPage(GashPage.class);
                break;
            case 209:
                BillingActivity.startPage(TwMobilePage.class);
                break;
            case 210:
                BillingActivity.startPage(PepayPage.class);
                break;
            case 211:
                BillingActivity.startPage(JCardPage.class);
                break;
            case 300:
                BillingActivity.startPage(PaymentOrderPage.class);
                break;
            case 301:
                // The web cashier base URL from DataCache hostParams is joined with the query
                // built by getSnailPayHtmlEndString, and the page title comes from the
                // "web_pay_title" resource.
                String url = DataCache.getInstance().hostParams.hostCashierAbroadWeb + getSnailPayHtmlEndString();
                LogUtil.d("@CyroRel.", "web_pay" + url);
                Bundle bundle = new Bundle();
                bundle.putString("title", Res.getString("web_pay_title"));
                bundle.putString("url", url);
                BillingActivity.startPage(WebViewPage.class, bundle);

                break;
            // 400 opens the same GooglePlayPage as 100.
            case 400:
                BillingActivity.startPage(GooglePlayPage.class);
                break;
            default:
                break;

        }
    }

    /**
     * Forwards activity results to the login helper matching account_type; amazon and kakao
     * results are not forwarded here, and any other type is ignored.
     */
    public void onActivityResultForLoginDirect(String account_type, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "accountType:" + account_type + "requestCode:" + requestCode + ";resultCode:" + resultCode + ";");
        if (account_type.equals("type.facebook")) {
            LoginFacebook loginFacebook = LoginFacebook.getInstance();
            loginFacebook.onActivityResult(requestCode, resultCode, data);

        } else if (account_type.equals("type.google")) {
            LoginGoogle loginGoogle = LoginGoogle.getInstance();
            loginGoogle.onActivityResult(requestCode, resultCode, data);

        } else if (account_type.equals("type.vk")) {
            LoginVK loginVK = LoginVK.getInstance();
            loginVK.onActivityResult(requestCode, resultCode, data);

        } else if (account_type.equals("type.line")) {
            LoginLine line = LoginLine.getInstance();
            line.onActivityResult(requestCode, resultCode, data);

        }
    }

}
