package com.cyrorel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cyrorel.apollo.ApolloHttpLogInterceptor;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.data.HostParams;
import com.cyrorel.data.ImportParams;
import com.cyrorel.data.PaymentParams;
import com.cyrorel.google.GoogleApiService;
import com.cyrorel.login.LoginAdapterPage;
import com.cyrorel.login.LoginPage;
import com.cyrorel.login.LoginStartPage;
import com.cyrorel.os.MyEngine;
import com.cyrorel.page.abroad.BindAccountPage2;
import com.cyrorel.page.abroad.ServicePage;
import com.cyrorel.page.abroad.UserCenterPage;
import com.cyrorel.page.payment.PaymentStateSelectPage;
import com.cyrorel.page.payment.PaymentWebViewPage;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.util.BillingConfiguration;
import com.cyrorel.utils.LogUtil;
import com.cyrorel.utils.ResUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds no instance state: every method is static and shares state only through
 * DataCache.getInstance(), MyEngine.getEngine() and AccountManager, so one call can overwrite
 * values another call stored. Setters must run before the first entry point, because initContext
 * validates gameId and initHostParams reads isSandbox and billingVersion.
 */
public class BillingService {

    public static final String CYROREL = "@CyroRel.";
    /**
     * Log tag built from the shared CYROREL prefix and the simple class name, so every line this
     * class logs carries the same prefix.
     */
    private static final String TAG = CYROREL + BillingService.class.getSimpleName();

    public static final String EXTRA_KEY_IS_FLOAT_BUTTON_VISIBLE = "extra.key.is.float.button.visible";
    public static final String EXTRA_KEY_IS_FLOAT_URL_IN_BROWSER = "extra.key.is.float.url.in.browser";

    public static final String VERSION = "version: 2019.02.21b";
    public static final String VERSION_NO = "2019.02.21b";

    /**
     * 检查context与gameId，并初始化引擎与服务器地址
     * @return 是否可以继续执行接口
     */
    private static boolean initContext(Context context) {
        // A null context is only logged, not shown in a dialog, because MyAlertDialog.show needs a
        // context to display; every caller then returns silently without invoking its callback.
        if(context == null) {
            Log.d(TAG, "initContext--context is null");
            return false;
        }
        // The emptiness test runs first, so a null gameId never reaches TextUtils.isDigitsOnly,
        // which reads its argument's characters.
        if(TextUtils.isEmpty(DataCache.getInstance().gameId)) {// gameId不能为空
            MyAlertDialog.show(context, "gameId is not set");
            return false;
        }
        // Example: "1024" passes, while "10a" or "-5" fails because a minus sign is not a digit.
        // initHostParams later compares gameId with literal digit strings, so a passing value is
        // known to be non-null there.
        if(!TextUtils.isDigitsOnly(DataCache.getInstance().gameId)) {// gameId必须为纯数字
            MyAlertDialog.show(context, "gameId param is error");
            return false;
        }
        // These steps run on every successful check and in this order: the engine gets the context
        // and activity class, then the hosts are rebuilt. A sandbox flag or billing version
        // changed between calls therefore takes effect on the next entry point call.
        MyEngine.getEngine().setContext(context);
        MyEngine.getEngine().setSDKActivityClass(BillingActivity.class);
        initHostParams();
        return true;
    }

    /**
     * Builds a fresh HostParams and swaps it into DataCache at the end. Each host is first read
     * from a string resource by name, and a built-in fallback is used only when that lookup
     * throws. The official set is chosen when isSandbox is false and the sandbox set otherwise.
     */
    private static void initHostParams() {
        HostParams hostParams = new HostParams();
        if(!DataCache.getInstance().isSandbox) {// 如果当前是正式环境
            try {
                // A resource override wins for every billing version; the switch below runs only
                // when the resource lookup fails.
                hostParams.hostAbroad = ResUtil.getString("cyrorel_official_host_abroad");
            } catch (Exception e) {
                // The fallback depends on billingVersion. The first three versions share one host,
                // except for gameId "38". The next four share another host, except for gameId
                // "59". Every other version uses the default host.
                switch (DataCache.getInstance().billingVersion) {
                    case BUTTERFLY_GOOGLE:
                    case BUTTERFLY_GOOGLE_JAPAN:
                    case BUTTERFLY_MORE_PAYMENT:
                        // gameId is non-null and numeric here, because initContext returns before
                        // calling this method when it is empty or non-numeric.
                        if(DataCache.getInstance().gameId.equals("38")) {
                            hostParams.hostAbroad = "http://sa.sdk2.billing.example";
                        } else {
                            hostParams.hostAbroad = "http://sa.sdk.billing.example";
                        }
                        break;
                    case KAKAO:
                    case GOOGLE_KOREA:
                    case NAVER:
                    case ONE_STORE:
                        if(DataCache.getInstance().gameId.equals("59")) {
                            hostParams.hostAbroad = "http://api.billing.example";
                        } else {
                            hostParams.hostAbroad = "http://kr.sdk.billing.example";
                        }
                        break;
                    default:
                        hostParams.hostAbroad = "http://api.billing.example";
                }
            }
            try {
                hostParams.hostAbroadWeb = ResUtil.getString("cyrorel_official_host_abroad_web");
            } catch (Exception e) {
                hostParams.hostAbroadWeb = "https://wallet.billing.example";
            }
            // The log host has no resource override in either environment; it is always the
            // built-in value.
            hostParams.hostAbroadLog = "http://log.billing.example";
            try {
                hostParams.hostCashierAbroadWeb = ResUtil.getString("cyrorel_official_host_cashier_abroad_web");
            } catch (Exception e) {
                hostParams.hostCashierAbroadWeb = "http://cashier.billing.example/us/index.html";
            }
            // The Apollo log level is BASIC in the official environment whether the host came from
            // the resource or the fallback; the sandbox branch uses BODY in both cases.
            try {
                hostParams.hostAbroadApollo = ResUtil.getString("cyrorel_official_host_abroad_apollo");
                hostParams.hostAbroadApolloLogLevel = ApolloHttpLogInterceptor.Level.BASIC;
            } catch (Exception e) {
                // Only one billing version gets its own Apollo fallback; every other enum value
                // goes to the default case.
                switch (DataCache.getInstance().billingVersion) {
                    case ONE_STORE:
                        hostParams.hostAbroadApollo = "https://kr.sdk.billing.example";
                        break;
                    default:
                        hostParams.hostAbroadApollo = "https://gapi.billing.example";
                }
                hostParams.hostAbroadApolloLogLevel = ApolloHttpLogInterceptor.Level.BASIC;
            }
        } else {// 沙盒测试环境
            try {
                hostParams.hostAbroad = ResUtil.getString("cyrorel_sandbox_host_abroad");
            } catch (Exception e) {
                // The sandbox fallbacks group the same first three versions as the official
                // branch, and all other versions share one other host.
                switch(DataCache.getInstance().billingVersion) {
                    case BUTTERFLY_GOOGLE:
                    case BUTTERFLY_GOOGLE_JAPAN:
                    case BUTTERFLY_MORE_PAYMENT:
                        hostParams.hostAbroad = "http://203.0.113.72:8001";
                        break;
                    default:
                        hostParams.hostAbroad = "http://10.202.20.10:82";
                }
            }
            // The web host fallback uses the same version grouping as the API host just above, so
            // both point at the same address for the first three versions.
            try {
                hostParams.hostAbroadWeb = ResUtil.getString("cyrorel_sandbox_host_abroad_web");
            } catch (Exception e) {
                switch(DataCache.getInstance().billingVersion) {
                    case BUTTERFLY_GOOGLE:
                    case BUTTERFLY_GOOGLE_JAPAN:
                    case BUTTERFLY_MORE_PAYMENT:
                        hostParams.hostAbroadWeb = "http://203.0.113.72:8001";
                        break;
                    default:
                        hostParams.hostAbroadWeb = "http://10.206.4.14:8083";
                }
            }
            // As in the official branch, the log host here ignores resources and billing version.
            hostParams.hostAbroadLog = "http://172.16.11.231";
            try {
                hostParams.hostCashierAbroadWeb = ResUtil.getString("cyrorel_sandbox_host_cashier_abroad_web");
            } catch (Exception e) {
                hostParams.hostCashierAbroadWeb = "http://172.18.110.51:8094/index.html";
            }
            try {
                hostParams.hostAbroadApollo = ResUtil.getString("cyrorel_sandbox_host_abroad_apollo");
                hostParams.hostAbroadApolloLogLevel = ApolloHttpLogInterceptor.Level.BODY;
            } catch (Exception e) {
                hostParams.hostAbroadApollo = "http://10.206.2.253:8600";
                hostParams.hostAbroadApolloLogLevel = ApolloHttpLogInterceptor.Level.BODY;
            }
        }
        // Assigned only after every field is set, replacing the previous object instead of
        // changing it.
        DataCache.getInstance().hostParams = hostParams;
    }

    /**
     * 【重要】 初始化SDK
     * @param context 上下文
     * @param billingCallback 回调监听
     */
    public static void start(Context context, BillingCallback billingCallback) {
        String msg_1 = "context=" + context;
        String msg_2 = ",BillingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.start(" + msg_1 + msg_2 + ");");
        // A failed check returns before anything is cached, so the earlier importParams stays in
        // place.
        if(!initContext(context)) {
            return;
        }
        if(TextUtils.isEmpty(DataCache.getInstance().gameId)) {// gameId不能为空
            MyAlertDialog.show(context, "gameId param is null");
            return;// gameId为null，终止接口执行
        }
        if(billingCallback == null) {
            billingCallback = new BillingCallback();// 创建出空BillingCallback对象，避免空指针
        }
        // A new ImportParams replaces whatever was cached, so product data stored earlier by
        // setProductInfo does not survive this call.
        ImportParams importParams = new ImportParams();
        importParams.billingCallback = billingCallback;
        DataCache.getInstance().importParams = importParams;
        // When hasLoginGoogle is false, the callback fires at once with code 1, action
        // "action.start" and null data, and no page opens. Otherwise the flow continues on
        // LoginStartPage inside BillingActivity.
        if(!BillingFunction.hasLoginGoogle()) {
            DataCache.getInstance().importParams.billingCallback.onCallback(1, "action.start", null);
        } else {
            BillingActivity.startPage(LoginStartPage.class);
        }
    }

    /**
     * 【废弃】 获取手机权限
     * @param isRequestPermission 是否申请权限
     * @param permissions 权限列表
     */
    @Deprecated
    public static void requestPermission(boolean isRequestPermission, String[] permissions) {
        // Only stores the flag and the list in DataCache; no permission is requested in this call.
        Log.d(TAG, "BillingService.isRequestPermission(" + isRequestPermission + ");");
        DataCache.getInstance().isRequestPermission = isRequestPermission;
        DataCache.getInstance().permissions = permissions;
    }

    /**
     * 【重要】 登陆
     * @param context 上下文
     * @param extra 扩展字段
     * @param billingCallback 回调监听
     */
    public static void login(Context context, Bundle extra, BillingCallback billingCallback) {
        String msg_1 = "context=" + context;
        String msg_2 = ",extra=" + extra;
        String msg_3 = ",BillingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.login(" + msg_1 + msg_2 + msg_3 + ");");
        if(!initContext(context)) {
            return;
        }
        if(TextUtils.isEmpty(DataCache.getInstance().gameId)) {// gameId不能为空
            MyAlertDialog.show(context, "gameId param is null");
            return;// gameId为null，终止接口执行
        }
        if(billingCallback == null) {
            billingCallback = new BillingCallback();// 创建出空BillingCallback对象，避免空指针
        }
        // The extra Bundle is stored with the callback, so the login pages read both from
        // DataCache rather than from arguments.
        ImportParams importParams = new ImportParams();
        importParams.extra = extra;
        importParams.billingCallback = billingCallback;
        DataCache.getInstance().importParams = importParams;
        // The "state" extra tells callers apart: login sends 1, loginChange sends 2, and
        // loginDirectChange sends 1 plus is_direct=true.
        Bundle bundle = new Bundle();
        bundle.putInt("state", 1);
        // When hasLoginKaKao is false, the adapter page gets the state bundle. When it is true,
        // LoginStartPage opens without it, unlike in loginChange, which passes the bundle on both
        // paths.
        if(!BillingFunction.hasLoginKaKao()) {
            BillingActivity.startPage(LoginAdapterPage.class, bundle);
        } else {
            BillingActivity.startPage(LoginStartPage.class);
        }
    }

    /**
     * 【重要】 切换账号登陆
     * @param context 上下文
     * @param extra 扩展字段
     * @param billingCallback 回调监听
     */
    public static void loginChange(Context context, Bundle extra, BillingCallback billingCallback) {
        String msg_1 = "context=" + context;
        String msg_2 = ",extra=" + extra;
        String msg_3 = ",BillingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.loginChange(" + msg_1 + msg_2 + msg_3 + ");");
        if(!initContext(context)) {
            return;
        }
        if(TextUtils.isEmpty(DataCache.getInstance().gameId)) {// gameId不能为空
            MyAlertDialog.show(context, "gameId param is null");
            return;// gameId为null，终止接口执行
        }
        if(billingCallback == null) {
            billingCallback = new BillingCallback();// 创建出空BillingCallback对象，避免空指针
        }
        ImportParams importParams = new ImportParams();
        importParams.extra = extra;
        importParams.billingCallback = billingCallback;
        DataCache.getInstance().importParams = importParams;
        Bundle bundle = new Bundle();
        // State 2 reaches the page on both branches below, so the start page can tell this call
        // from a plain login.
        bundle.putInt("state", 2);
        if(!BillingFunction.hasLoginKaKao()) {
            BillingActivity.startPage(LoginAdapterPage.class, bundle);
        } else {
            BillingActivity.startPage(LoginStartPage.class, bundle);
        }
    }

    /**
     * 【重要】 按照类型直接登陆
     * @param context 上下文
     * @param extra 扩展字段
     * @param type 登陆类型。eg: "type.common"，"type.random"，"type.google.play"
     * @param billingCallback 回调监听
     */
    public static void loginDirect(final Context context, final Bundle extra, final String type, final BillingCallback billingCallback) {
        // Delegates with isFallback false, so when Play Services is unavailable the requested type
        // is kept unchanged.
        loginDirect(context, extra, type, false, billingCallback);
    }

    /**
     * 【重要】 按照类型直接登陆
     * <br>Google Play Service不可用且isFallback为true时，使用random登陆
     * @param context 上下文
     * @param extra 扩展字段
     * @param type 登陆类型。eg: "type.common"，"type.random"，"type.google.play"
     * @param isFallback Google Play Service不可用时，是否切换到Random登陆
     * @param billingCallback 回调监听
     */
    public static void loginDirect(final Context context, final Bundle extra, final String type, final boolean isFallback, BillingCallback billingCallback) {
        String msg_1 = "context=" + context;
        String msg_2 = ",extra=" + extra;
        String msg_3 = "accountType=" + type;
        String msg_4 = ",BillingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.loginDirect(" + msg_1 + msg_2 + msg_3 + msg_4 + ");");
        if(!initContext(context)) {
            return;
        }
        if(TextUtils.isEmpty(DataCache.getInstance().gameId)) {// gameId不能为空
            MyAlertDialog.show(context, "gameId param is null");
            return;// gameId为null，终止接口执行
        }
        if(billingCallback == null) {
            billingCallback = new BillingCallback();// 创建出空BillingCallback对象，避免空指针
        }
        ImportParams importParams = new ImportParams();
        importParams.billingCallback = billingCallback;
        importParams.extra = extra;
        DataCache.getInstance().importParams = importParams;
        // Example: "type.google.play" with Play Services unavailable and isFallback true becomes
        // "type.random". With isFallback false it is passed on as given, even though Play Services
        // cannot serve it.
        String accountType = type;
        // isGooglePlayServiceAvailable runs initContext again, repeating the validation and
        // rebuilding the hosts a second time before asking GoogleApiService.
        if(BillingService.isGooglePlayServiceAvailable(context) == false) {// Google Play Service不可用，并且为自动切换模式
            if(isFallback){
                accountType = "type.random";
            }
        }
        // The callback is not passed here; BillingLogic can reach it only through the importParams
        // stored just above.
        new BillingLogic(context).loginDirect(accountType);
    }

    /**
     * 【重要】 直接进入登陆页面切换账号
     * @param context 上下文
     * @param extra 扩展字段
     * @param billingCallback 回调监听
     */
    public static void loginDirectChange(Context context, Bundle extra, BillingCallback billingCallback) {
        String msg_1 = "context=" + context;
        String msg_2 = ",extra=" + extra;
        String msg_3 = ",BillingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.upgradeAccountInfo(" + msg_1 + msg_2 + msg_3 + ");");
        if(!initContext(context)) {
            return;
        }
        // Unlike the other login entry points, this one has no second gameId check after
        // initContext.
        if(billingCallback == null) {
            billingCallback = new BillingCallback();// 创建出空BillingCallback对象，避免空指针
        }
        ImportParams importParams = new ImportParams();
        importParams.extra = extra;
        importParams.billingCallback = billingCallback;
        DataCache.getInstance().importParams = importParams;
        // Goes straight to LoginPage with state 1 and is_direct true, skipping the adapter or
        // start page that login and loginChange choose between.
        Bundle bundle = new Bundle();
        bundle.putInt("state", 1);
        bundle.putBoolean("is_direct", true);
        BillingActivity.startPage(LoginPage.class, bundle);
    }

    /**
     * 【重要】 检测Google Play Service是否可用
     * @param context 上下文
     * @return Google Play Service是否可用
     */
    public static boolean isGooglePlayServiceAvailable(Context context) {
        // Returns false for a null context or an invalid gameId, because initContext must pass
        // before GoogleApiService is asked. A passing check also rebuilds the hosts as a side
        // effect.
        if(initContext(context)) {
            return GoogleApiService.isGooglePlayServiceAvailable(context);
        }
        LogUtil.d(TAG, "isGooglePlayServiceAvailable():context is null");
        return false;
    }

    /**
     * 获取当前账号类型
     * @param context 上下文
     * @return 账号类型，未登录时为null
     */
    public static String getCurrentAccountType(Context context) {
        // The builder is kept so that the error log below repeats the call text before "account is
        // null".
        StringBuilder builder = new StringBuilder();
        builder.append("BillingService.getCurrentAccountType(");
        builder.append("context=" + context);
        builder.append(");");
        Log.d(TAG, builder.toString());
        if(!initContext(context)) {
            return null;
        }
        Account currentAccount = AccountManager.getCurrentAccount();
        // An account without an aid counts as not logged in. Null is returned both for a missing
        // account and for one whose aid has not yet been set through setAccountId.
        if(currentAccount == null || currentAccount.getAid() == null) {
            LogUtil.e(TAG, builder.toString() + "account is null");
            return null;
        }
        return currentAccount.getType();
    }

    /**
     * 【重要】 设置账号Id
     * @param context 上下文
     * @param accountId 账号Id
     */
    public static void setAccountId(final Context context, final String accountId) {
        // Delegates with a null token, which leaves any token already on the current account
        // untouched.
        setAccountId(context, accountId, null);
    }

    /**
     * 【重要】 设置账号Id
     * @param context 上下文
     * @param accountId 账号Id
     * @param accountToken 账号Token
     */
    public static void setAccountId(final Context context, final String accountId, final String accountToken) {
        String msg_1 = "context=" + context;
        String msg_2 = ",accountId=" + accountId;
        Log.d(TAG, "BillingService.setAccountId(" + msg_1 + msg_2 + ");");
        if(!initContext(context)) {
            return;
        }
        if(TextUtils.isEmpty(accountId)) {
            MyAlertDialog.show(context, "accountId param is null");
            return;
        }
        // Parsed only to validate. "1001" passes, while "12ab" or a value beyond the long range
        // fails; "-7" passes because parseLong accepts a sign. The parsed number is discarded and
        // the original string is stored.
        try {
            Long.parseLong(accountId);
        } catch (Exception e) {
            MyAlertDialog.show(context, "accountId param is error");
            return;
        }

        Account currentAccount = AccountManager.getCurrentAccount();
        // With no current account, the call does nothing and shows no message.
        if(currentAccount != null) {
            currentAccount.setAid(accountId);
            // A null token keeps the existing one, so the two-argument overload does not erase a
            // token set earlier.
            if(accountToken!=null){
                currentAccount.setAccountToken(accountToken);
            }
            String type = currentAccount.getType();
            // The two types listed here are saved through AccountManager.setAccount. Every other
            // type, such as "type.google.play", is only written back through setCurrentAccount.
            if(type.equals("type.common") || type.equals("type.random")) {
                AccountManager.setAccount(currentAccount);
            } else {
                AccountManager.setCurrentAccount(currentAccount);
            }
        }
    }

    /**
     * 【重要】 检查当前账号是否绑定第三方
     * @param context 上下文
     * @param billingCallback 回调监听
     */
    public static void checkCurrentAccountBindThird(Context context, final BillingCallback billingCallback) {
        String msg_1 = "context=" + context;
        String msg_2 = ",billingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.checkCurrentAccountBindThird(" + msg_1 + msg_2 + ");");
        if(!initContext(context)) {
            return;
        }
        // Nothing beyond initContext is checked here: the callback goes to BillingLogic as
        // received rather than through DataCache, and no empty callback is substituted.
        new BillingLogic(context).checkCurrentAccountBindThird(billingCallback);
    }

    /**
     * 【重要】 用户中心按钮
     * @param context 上下文
     * @param extra 扩展字段
     * @param billingCallback 回调监听
     */
    public static void userCenterButton(final Context context, final Bundle extra, BillingCallback billingCallback) {
        String msg_1 = "context=" + context;
        String msg_2 = ",extra=" + extra;
        String msg_3 = ",billingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.userCenterButton(" + msg_1 + msg_2 + msg_3 + ");");
        if(!initContext(context)) {
            return;
        }
        if(TextUtils.isEmpty(DataCache.getInstance().gameId)) {// gameId不能为空
            MyAlertDialog.show(context, "gameId param is null");
            return;// gameId为null，终止接口执行
        }
        // serverId, set through setServerId, is required by the user-center and float methods but
        // not by the login methods.
        if(TextUtils.isEmpty(DataCache.getInstance().serverId)) {// serverId不能为空
            MyAlertDialog.show(context, "serverId param is null");
            return;
        }
        if(billingCallback == null) {
            billingCallback = new BillingCallback();// 创建出空BillingCallback对象，避免空指针
        }
        ImportParams importParams = new ImportParams();
        importParams.extra = extra;
        importParams.billingCallback = billingCallback;
        // Stored in userCenterParams, not importParams, so opening the user center does not
        // overwrite product data or a payment callback already cached for a purchase.
        DataCache.getInstance().userCenterParams = importParams;
        BillingActivity.startPage(UserCenterPage.class);
    }

    /**
     * 【重要】 绑定邮箱按钮
     * @param context 上下文
     * @param billingCallback 回调监听
     */
    public static void bindEmailButton(final Context context, BillingCallback billingCallback) {
        String msg_1 = "context=" + context;
        String msg_2 = ",billingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.bindEmailButton(" + msg_1 + msg_2 + ");");
        if(!initContext(context)) {
            return;
        }
        if(TextUtils.isEmpty(DataCache.getInstance().gameId)) {// gameId不能为空
            MyAlertDialog.show(context, "gameId param is null");
            return;// gameId为null，终止接口执行
        }
        if(TextUtils.isEmpty(DataCache.getInstance().serverId)) {// serverId不能为空
            MyAlertDialog.show(context, "serverId param is null");
            return;
        }
        if(billingCallback == null) {
            billingCallback = new BillingCallback();// 创建出空BillingCallback对象，避免空指针
        }
        // The cached ImportParams carries only the callback; extra stays unset for the email
        // binding flow.
        ImportParams importParams = new ImportParams();
        importParams.billingCallback = billingCallback;
        DataCache.getInstance().userCenterParams = importParams;
        new BillingLogic(context).toBindEmailPage();
    }

    /**
     * 【重要】 绑定手机按钮（KAKAO版本不执行）
     * @param context 上下文
     * @param billingCallback 回调监听
     */
    public static void bindMobileButton(final Context context, BillingCallback billingCallback) {
        String msg_1 = "context=" + context;
        String msg_2 = ",billingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.bindMobileButton(" + msg_1 + msg_2 + ");");
        if(!initContext(context)) {
            return;
        }
        // Requires a logged-in account with an aid. Unlike bindEmailButton, it does not check
        // gameId or serverId beyond initContext.
        if(AccountManager.getCurrentAccount() == null || AccountManager.getCurrentAccount().getAid() == null) {
            MyAlertDialog.show(context, "user not login");
            return;
        }
        // For the excluded billing version, the call returns after the login check with no dialog
        // and no callback.
        if(DataCache.getInstance().billingVersion.equals(BillingVersion.KAKAO)) {
            return;
        }
        if(billingCallback == null) {
            billingCallback = new BillingCallback();// 创建出空BillingCallback对象，避免空指针
        }
        ImportParams importParams = new ImportParams();
        importParams.billingCallback = billingCallback;
        DataCache.getInstance().userCenterParams = importParams;
        new BillingLogic(context).toBindMobilePage();
    }

    /**
     * 【重要】 修改密码按钮
     * @param context 上下文
     * @param billingCallback 回调监听
     */
    public static void modifyPwdButton(final Context context, BillingCallback billingCallback) {
        String msg_1 = "context=" + context;
        String msg_2 = ",billingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.modifyPwdButton(" + msg_1 + msg_2 + ");");
        if(!initContext(context)) {
            return;
        }
        if(TextUtils.isEmpty(DataCache.getInstance().gameId)) {// gameId不能为空
            MyAlertDialog.show(context, "gameId param is null");
            return;// gameId为null，终止接口执行
        }
        if(TextUtils.isEmpty(DataCache.getInstance().serverId)) {// serverId不能为空
            MyAlertDialog.show(context, "serverId param is null");
            return;
        }
        if(billingCallback == null) {
            billingCallback = new BillingCallback();// 创建出空BillingCallback对象，避免空指针
        }
        // As with email binding, only the callback is cached, in userCenterParams, before
        // BillingLogic opens the password page.
        ImportParams importParams = new ImportParams();
        importParams.billingCallback = billingCallback;
        DataCache.getInstance().userCenterParams = importParams;
        new BillingLogic(context).toModifyPwdPage();
    }

    /**
     * 【重要】 用户中心浮标 显示
     * @param context 上下文
     * @param extra 扩展字段
     * @param billingCallback 回调监听
     */
    public static void userCenterFloatViewShow(Context context, Bundle extra, BillingCallback billingCallback) {
        String msg_1 = "context=" + context;
        String msg_2 = ",extra=" + extra;
        String msg_3 = ",billingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.userCenterFloatViewShow(" + msg_1 + msg_2 + msg_3 + ");");
        if(!initContext(context)) {
            return;
        }
        if(TextUtils.isEmpty(DataCache.getInstance().gameId)) {// gameId不能为空
            MyAlertDialog.show(context, "gameId param is null");
            return;// gameId为null，终止接口执行
        }
        if(TextUtils.isEmpty(DataCache.getInstance().serverId)) {// serverId不能为空
            MyAlertDialog.show(context, "serverId param is null");
            return;
        }
        if(billingCallback == null) {
            billingCallback = new BillingCallback();// 创建出空BillingCallback对象，避免空指针
        }
        ImportParams importParams = new ImportParams();
        importParams.extra = extra;
        importParams.billingCallback = billingCallback;
        DataCache.getInstance().userCenterParams = importParams;
        // extra and callback are cached together in userCenterParams before showFloatView runs.
        new BillingLogic(context).showFloatView();
    }

    /**
     * 【重要】 用户中心浮标 显示
     * <br>forceShowFloat为true时，先将浮标隐藏设置置为false，再显示浮标
     * @param context 上下文
     * @param extra 扩展字段
     * @param forceShowFloat 强制显示浮标
     * @param billingCallback 回调监听
     */
    public static void userCenterFloatViewShow(Context context, Bundle extra, boolean forceShowFloat, BillingCallback billingCallback) {
        String msg_1 = "context=" + context;
        String msg_2 = ",extra=" + extra;
        String msg_3 = ",billingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.userCenterFloatViewShow(" + msg_1 + msg_2 + msg_3 + ");");
        if(!initContext(context)) {
            return;
        }
        if(TextUtils.isEmpty(DataCache.getInstance().gameId)) {// gameId不能为空
            MyAlertDialog.show(context, "gameId param is null");
            return;// gameId为null，终止接口执行
        }
        if(TextUtils.isEmpty(DataCache.getInstance().serverId)) {// serverId不能为空
            MyAlertDialog.show(context, "serverId param is null");
            return;
        }
        if(billingCallback == null) {
            billingCallback = new BillingCallback();// 创建出空BillingCallback对象，避免空指针
        }
        // Clears the hide flag kept by BillingConfiguration before showFloatView runs, so a float
        // hidden earlier shows again. Without forceShowFloat, that stored setting is left as it is
        // and this overload behaves like the three-argument one.
        if(forceShowFloat) {
            new BillingConfiguration(context).setFloatHide(false);
        }
        ImportParams importParams = new ImportParams();
        importParams.extra = extra;
        importParams.billingCallback = billingCallback;
        DataCache.getInstance().userCenterParams = importParams;
        new BillingLogic(context).showFloatView();
    }

    /**
     * 【重要】 用户中心浮标销毁
     * @param context 上下文
     */
    public static void userCenterFloatViewDestory(Context context) {
        Log.d(TAG, "BillingService.userCenterFloatViewDestory(" + context + ");");
        // Skips initContext, so a null context is not rejected here and the hosts are not rebuilt;
        // the context goes straight to BillingLogic.
        new BillingLogic(context).destroyFloatView();
    }

    /**
     * 【重要】 用户中心浮标隐藏
     * @param context 上下文
     */
    public static void userCenterFloatViewDismiss(Context context) {
        Log.d(TAG, "BillingService.userCenterFloatViewDismiss(" + context + ");");
        // Like the destroy call, this goes to BillingLogic without initContext or any gameId or
        // serverId check.
        new BillingLogic(context).dismissFloatView();
    }


    /**
     * 【重要】 登陆失败，清除当前账号
     * @param context 上下文
     */
    public static void loginFail(Context context) {
        Log.d(TAG, "BillingService.loginFail(" + context + ");");
        if(!initContext(context)) {
            return;
        }
        // The pending black-dialog account is discarded before the current account is cleared, so
        // a later loginSuccess has nothing to apply.
        if(DataCache.getInstance().blackDialogAccount != null) {
            DataCache.getInstance().blackDialogAccount = null;
        }
        AccountManager.clearCurrentAccount();
    }

    /**
     * 【重要】 登陆失败，按类型清除当前账号
     * @param context 上下文
     * @param type 账号类型
     */
    public static void loginFail(Context context,String type) {
        Log.d(TAG, "BillingService.loginFail(" + context + ");");
        if(!initContext(context)) {
            return;
        }
        if(DataCache.getInstance().blackDialogAccount != null) {
            DataCache.getInstance().blackDialogAccount = null;
        }
        // Uses the type-specific clearCurrentAccount overload rather than the no-argument one used
        // by the other loginFail and by logout.
        AccountManager.clearCurrentAccount(type);
    }

    /**
     * 【注意】 登陆成功
     * @param context 上下文
     */
    public static void loginSuccess(Context context) {
        Log.d(TAG, "BillingService.loginSuccess(" + context + ");");
        if(!initContext(context)) {
            return;
        }
        // The float is unhidden on every successful login, even when no black-dialog account is
        // pending.
        new BillingConfiguration(context).setFloatHide(false);// 浮标显示
        BlackDialogAccount floatData = DataCache.getInstance().blackDialogAccount;
        if(floatData != null) {
            Account account = floatData.account;
            // A pending account missing its userId or token is saved with setAccount, and one with
            // both is made current with setCurrentAccount. Either way, the pending entry is then
            // cleared so it is applied only once.
            if(floatData.userId == null || floatData.token == null) {
                AccountManager.setAccount(account);
            } else {
                AccountManager.setCurrentAccount(account);
            }
            DataCache.getInstance().blackDialogAccount = null;
        }
    }

    /**
     * 【注意】 登出（无回调时）
     * @param context 上下文
     */
    public static void logout(Context context) {
        Log.d(TAG, "BillingService.logout(" + context + ");");
        if(!initContext(context)) {
            return;
        }
        // Only the current account is cleared; no BillingLogic call is made and no callback exists
        // on this overload.
        AccountManager.clearCurrentAccount();
    }

    /**
     * 【重要】 登出（有回调时）
     * @param context 上下文
     * @param billingCallback 回调监听
     */
    public static void logout(Context context, BillingCallback billingCallback) {
        String msg_1 = "context=" + context;
        String msg_2 = ",BillingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.logout(" + msg_1 + msg_2 + ");");
        if(!initContext(context)) {
            return;
        }
        // BillingLogic.logout runs before the account is cleared, so it can still read the current
        // account while it works.
        new BillingLogic(context).logout(billingCallback);
        AccountManager.clearCurrentAccount();
    }

    /**
     * 【重要】 显示手机绑定提示
     * @param isShowBindMobile 是否显示
     */
    public static void setBindMobileVisible(boolean isShowBindMobile) {
        Log.d(TAG, "BillingService.setBindMobileVisible(" + isShowBindMobile + ");");
        // Only stores the flag in DataCache; no view changes in this call.
        DataCache.getInstance().isShowBindMobile = isShowBindMobile;
    }

    /**
     * 【重要】 显示账号绑定提示
     * @param isShowBindAccount 是否显示
     */
    public static void setBindAccountVisible(boolean isShowBindAccount) {
        Log.d(TAG, "BillingService.setBindAccountVisible(" + isShowBindAccount + ");");
        // Like setBindMobileVisible, this only records the choice for later screens to read.
        DataCache.getInstance().isShowBindAccount = isShowBindAccount;
    }

    /**
     * 【重要】 设置游戏Id
     * @param gameId 游戏Id
     */
    public static void setGameId(String gameId) {
        Log.d(TAG, "BillingService.setGameId(" + gameId + ");");
        // Must run before any entry point: initContext rejects an empty or non-numeric gameId, and
        // initHostParams picks some fallbacks by its value.
        DataCache.getInstance().gameId = gameId;
    }
    /**
     * 【可选】 设置角色Id
     * @param roleId 角色Id
     */
    public static void setRoleId(String roleId) {
        Log.d(TAG, "BillingService.setRoleId(" + roleId + ");");
        DataCache.getInstance().roleId = roleId;
    }
    /**
     * 【可选】 设置区服Id
     * @param serverId 区服Id
     */
    public static void setServerId(String serverId) {
        Log.d(TAG, "BillingService.setServerId(" + serverId + ");");
        // Needed before the user-center and float methods, which reject an empty serverId with a
        // dialog.
        DataCache.getInstance().serverId = serverId;
    }
    /**
     * 【可选】 设置语言
     * <br>设置 SDK 默认语言
     * @param billingLanguage 语言
     */
    public static void setLanguage(BillingLanguage billingLanguage){
        Log.d(TAG, "BillingService.setLanguage(" + billingLanguage + ");");
        // A switch on an enum throws NullPointerException for a null argument. Any value not
        // listed falls to default, which copies the device locale as it is at the moment of this
        // call.
        switch (billingLanguage){
            default:
                DataCache.getInstance().locale = Locale.getDefault();
                break;
            case ENGLISH:
                DataCache.getInstance().locale = Locale.ENGLISH;
                break;
            case CHINESE_SIMPLIFIED:
                DataCache.getInstance().locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case CHINESE_TRADITIONAL:
                DataCache.getInstance().locale = Locale.TRADITIONAL_CHINESE;
                break;
            case KOREAN:
                DataCache.getInstance().locale = Locale.KOREA;
                break;
            case FRENCH:
                DataCache.getInstance().locale = Locale.FRANCE;
                break;
            case GERMAN:
                DataCache.getInstance().locale = Locale.GERMANY;
                break;
            case JAPANESE:
                DataCache.getInstance().locale = Locale.JAPAN;
                break;
            case RUSSIAN:
                // Languages without a Locale constant are built from a language and country code
                // pair and stored as new Locale objects.
                DataCache.getInstance().locale = new Locale("ru", "RU");
                break;
            case ARABIC:
                DataCache.getInstance().locale = new Locale("ar", "AR");
                break;
            case SPANISH:
                DataCache.getInstance().locale = new Locale("es", "ES");
                break;
            case TURKIC:
                DataCache.getInstance().locale = new Locale("tr", "TR");
                break;
            case PORTUGUESE:
                DataCache.getInstance().locale = new Locale("pt", "PT");
                break;
            case THAI:
                DataCache.getInstance().locale = new Locale("th", "TH");
                break;
            case INDONESIAN:
                DataCache.getInstance().locale = new Locale("in", "ID");
                break;
        }
    }
    /**
     * 【可选】 设置语言
     * @param locale 语言
     */
    @Deprecated
    public static void setLocale(Locale locale) {
        Log.d(TAG, "BillingService.setLocale(" + locale + ");");
        // Stores the locale as given, null included, bypassing the enum mapping in setLanguage.
        DataCache.getInstance().locale = locale;
    }
    /**
     * 【可选】 允许黑名单对话框(BlackDialog)
     * @param isNeedBlackDialog 黑名单对话框(BlackDialog)是否允许
     */
    public static void setBlackDialogShow(boolean isNeedBlackDialog) {
        Log.d(TAG, "BillingService.setBlackDialogShow(" + isNeedBlackDialog + ");");
        DataCache.getInstance().isNeedBlackDialog = isNeedBlackDialog;
    }
    /**
     * 【可选】 设置屏幕方向
     * @param screenOrientation 屏幕方向
     */
    public static void setScreenOrientation(int screenOrientation) {
        Log.d(TAG, "BillingService.setScreenOrientation(" + screenOrientation + ");");
        // Stored as a raw int with no range check; whatever value is passed reaches DataCache.
        DataCache.getInstance().screenOrientation = screenOrientation;
    }
    /**
     * 【可选】 是否显示VK
     * @param isVisibleVK 是否显示
     */
    public static void setVKVisible(boolean isVisibleVK) {
        Log.d(TAG, "BillingService.setVKVisible(" + isVisibleVK + ");");
        DataCache.getInstance().isVisibleVK = isVisibleVK;
    }
    /**
     * 【可选】 是否显示用户协议
     * @param isShowProtocol
     * <br>是否显示用户协议
     */
    public static void setProtocolVisible(boolean isShowProtocol) {
        Log.d(TAG, "BillingService.setProtocolVisible(" + isShowProtocol + ");");
        DataCache.getInstance().isShowProtocol = isShowProtocol;
    }
    /**
     * 【可选】 设置 SDK 版本
     * @param billingVersion
     *      <br>版本透传
     */
    public static void setVersion(BillingVersion billingVersion) {
        Log.d(TAG, "BillingService.setVersion(" + billingVersion + ");");
        // Read by initHostParams on the next initContext and by bindMobileButton and
        // checkBindMobile. Set it before the first entry point so the fallback hosts match the
        // version.
        DataCache.getInstance().billingVersion = billingVersion;
    }

    /**
     * 【可选】 设置沙盒环境
     * @param isSandbox
     *      <br>true为沙盒环境，false正式环境
     */
    public static void setSandBox(boolean isSandbox) {
        Log.d(TAG, "BillingService.setSandBox(" + isSandbox + ");");
        // Also sets LogUtil.LEVEL: 5 for the official environment and 1 for the sandbox. The host
        // switch happens on the next initContext, not here.
        DataCache.getInstance().isSandbox = isSandbox;
        if(!isSandbox) {
            LogUtil.LEVEL = 5;
        } else {
            LogUtil.LEVEL = 1;
        }
    }

    /**
     * 【可选】 是否使用真实支付平台测试
     * @param isTestOnlinePayment
     *      <br>是否作为测试服使用真实支付平台
     */
    public static void setTestOnlinePayment(boolean isTestOnlinePayment) {
        Log.d(TAG, "BillingService.setTestOnlinePayment(" + isTestOnlinePayment + ");");
        // Only stores the flag; no host or payment state changes in this call.
        DataCache.getInstance().isTestOnlinePayment = isTestOnlinePayment;
    }
    /**
     * 【可选】 设置是否删除全部账号
     * @param isRemoveAccounts 是否删除全部账号
     */
    public static void removeAllAccounts(Boolean isRemoveAccounts){
        // Stores the boxed flag, which may be null, without logging, unlike the other setters; no
        // account is removed in this call.
        DataCache.getInstance().isRemoveAccounts = isRemoveAccounts;
    }
    /**
     * 【注意】 设置第三方切换账号按钮是否显示
     * @param isThirdBtnShow 第三方切换账号按钮是否显示
     */
    public static void setThirdBtnShow(Boolean isThirdBtnShow){
        Log.d(TAG, "BillingService.setThirdBtnShow(" + isThirdBtnShow + ");");
        // Stores the boxed flag as given, null included.
        DataCache.getInstance().isThirdBtnShow = isThirdBtnShow;
    }


    /**
     * 设置角色名
     * @param name 角色名
     */
    public static void setRoleName(String name) {
        Log.d(TAG, "BillingService.setRoleName(" + name + ");");
        DataCache.getInstance().roleName = name;
    }

    /**
     * 选择支付
     * @param context 上下文
     * @param extra 扩展字段
     * @param billingCallback 回调监听
     */
    public static void selectPaymentStateAbroad(Context context, Bundle extra, BillingCallback billingCallback) {
        String msg_1 = "context=" + context;
        String msg_2 = ",extra=" + extra;
        String msg_3 = ",billingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.selectPaymentStateAbroad(" + msg_1 + msg_2 + msg_3 + ");");
        if(!initContext(context)) {
            return;
        }
        // No gameId or serverId check follows initContext here, and the new ImportParams replaces
        // any cached product data.
        if(billingCallback == null) {
            billingCallback = new BillingCallback();// 创建出空BillingCallback对象，避免空指针
        }
        ImportParams importParams = new ImportParams();
        importParams.extra = extra;
        importParams.billingCallback = billingCallback;
        DataCache.getInstance().importParams = importParams;
        BillingActivity.startPage(PaymentStateSelectPage.class);
    }

    /**
     * 创建订单
     * @param context 上下文
     * @param platformId 支付渠道id
     * @param importParams 商品参数
     */
    public static void createOrderAbroad(Context context, String platformId, ImportParams importParams) {
        // The null check comes first because the log line calls importParams.toString(); it runs
        // even before initContext validates the context.
        if(importParams == null) {
            MyAlertDialog.show(context, "importParams param is null");
            return;
        }
        String msg_1 = "context=" + context;
        String msg_2 = ",platformId=" + platformId;
        String msg_3 = ",importParams=" + importParams.toString();
        Log.d(TAG, "BillingService.createOrderAbroad(" + msg_1 + msg_2 + msg_3 + ");");
        if(!initContext(context)) {
            return;
        }
        if(TextUtils.isEmpty(platformId)) {
            MyAlertDialog.show(context, "platformId param is null");
            return;
        }
        int paymentId;
        // Example: "12" becomes 12. "12x", " " or a value beyond the int range throws and shows
        // the error dialog.
        try {
            paymentId = Integer.parseInt(platformId);
        } catch (Exception e) {
            MyAlertDialog.show(context, "platformId param is error");
            return;
        }
        // hasPaymentId rejects platform ids this build does not support before any DataCache field
        // is written.
        if(!BillingFunction.hasPaymentId(paymentId)) {
            MyAlertDialog.show(context, "this Version is not support");
            return;
        }
        // The validated id goes into a fresh PaymentParams and is read back from DataCache for the
        // BillingLogic call.
        DataCache.getInstance().paymentParams = new PaymentParams();
        DataCache.getInstance().paymentParams.platformId = paymentId;
        // The caller's object is cached as it is, callback included; no empty callback is
        // substituted on this overload.
        DataCache.getInstance().importParams = importParams;
        new BillingLogic(context).createOrderAbroad(DataCache.getInstance().paymentParams.platformId);
    }

    /**
     * 创建订单
     * @param context 上下文
     * @param platformId 支付渠道id
     * @param productId 商品id
     * @param productPrice 商品价格
     * @param productName 商品名称
     * @param productCurrency 货币
     * @param productPoint 商品点数
     * @param extra 扩展字段
     * @param billingCallback 回调监听
     */
    public static void createOrderAbroad(Context context, String platformId, String productId, String productPrice, String productName, String productCurrency, String productPoint, Bundle extra, BillingCallback billingCallback) {
        String msg_1 = "context=" + context;
        String msg_2 = ",platformId=" + platformId;
        String msg_3 = ",productId=" + productId;
        String msg_4 = ",productPrice=" + productPrice;
        String msg_5 = ",productName=" + productName;
        String msg_6 = ",productCurrency=" + productCurrency;
        String msg_7 = ",productPoint=" + productPoint;
        String msg_8 = ",extra=" + extra;
        String msg_9 = ",billingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.createOrderAbroad(" + msg_1 + msg_2 + msg_3 + msg_4 + msg_5 + msg_6 + msg_7 + msg_8 + msg_9 + ");");
        if(!initContext(context)) {
            return;
        }
        if(TextUtils.isEmpty(platformId)) {
            MyAlertDialog.show(context, "platformId param is null");
            return;
        }
        int paymentId;
        try {
            paymentId = Integer.parseInt(platformId);
        } catch (Exception e) {
            MyAlertDialog.show(context, "platformId param is error");
            return;
        }
        if(!BillingFunction.hasPaymentId(paymentId)) {
            MyAlertDialog.show(context, "this Version is not support");
            return;
        }
        // Every validation comes before the first DataCache write, so a rejected call leaves
        // earlier payment state unchanged.
        DataCache.getInstance().paymentParams = new PaymentParams();
        DataCache.getInstance().paymentParams.platformId = paymentId;
        if(billingCallback == null) {
            billingCallback = new BillingCallback();// 创建出空BillingCallback对象，避免空指针
        }
        // The separate product arguments are packed into a new ImportParams that replaces the
        // cached one, so product data and callback for the order come only from this call.
        ImportParams importParams = new ImportParams();
        importParams.productId = productId;
        importParams.productPrice = productPrice;
        importParams.productName = productName;
        importParams.productCurrency = productCurrency;
        importParams.productPoint = productPoint;
        importParams.extra = extra;
        importParams.billingCallback = billingCallback;
        DataCache.getInstance().importParams = importParams;
        new BillingLogic(context).createOrderAbroad(DataCache.getInstance().paymentParams.platformId);
    }
    /**
     * 设置商品信息
     * @param context 上下文
     * @param platformId 支付渠道id
     */
    public static void setProductInfo(Context context, String platformId, String productId, String productPrice, String productName, String productCurrency, String productPoint, Bundle extra) {
        String msg_1 = "context=" + context;
        String msg_2 = ",platformId=" + platformId;
        String msg_3 = ",productId=" + productId;
        String msg_4 = ",productPrice=" + productPrice;
        String msg_5 = ",productName=" + productName;
        String msg_6 = ",productCurrency=" + productCurrency;
        String msg_7 = ",productPoint=" + productPoint;
        String msg_8 = ",extra=" + extra;
        Log.d(TAG, "BillingService.createOrderAbroad(" + msg_1 + msg_2 + msg_3 + msg_4 + msg_5 + msg_6 + msg_7 + msg_8 + ");");
        if(!initContext(context)) {
            return;
        }
        if(TextUtils.isEmpty(platformId)) {
            MyAlertDialog.show(context, "platformId param is null");
            return;
        }
        int paymentId;
        try {
            paymentId = Integer.parseInt(platformId);
        } catch (Exception e) {
            MyAlertDialog.show(context, "platformId param is error");
            return;
        }
        if(!BillingFunction.hasPaymentId(paymentId)) {
            MyAlertDialog.show(context, "this Version is not support");
            return;
        }
        // Performs the same validation and storage as createOrderAbroad but creates no order and
        // stores no callback. A later paymentAbroad call supplies the order number and callback on
        // this same cached ImportParams.
        DataCache.getInstance().paymentParams = new PaymentParams();
        DataCache.getInstance().paymentParams.platformId = paymentId;
        ImportParams importParams = new ImportParams();
        importParams.productId = productId;
        importParams.productPrice = productPrice;
        importParams.productName = productName;
        importParams.productCurrency = productCurrency;
        importParams.productPoint = productPoint;
        importParams.extra = extra;
        DataCache.getInstance().importParams = importParams;
    }
    /**
     * 支付订单
     * @param context 上下文
     * @param orderNo 订单
     * @param billingCallback 回调监听
     */
    public static void paymentAbroad(Context context, String orderNo, BillingCallback billingCallback) {
        String msg_1 = "context=" + context;
        String msg_2 = ",orderNo=" + orderNo;
        String msg_3 = ",billingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.paymentAbroad(" + msg_1 + msg_2 + msg_3 + ");");
        if(!initContext(context)) {
            return;
        }
        if(TextUtils.isEmpty(orderNo)) {
            MyAlertDialog.show(context, "orderNo param is null");
            return;
        }
        if(billingCallback == null) {
            billingCallback = new BillingCallback();// 创建出空BillingCallback对象，避免空指针
        }
        // Writes into the cached importParams instead of a new one, so setProductInfo or
        // createOrderAbroad must have stored it first. Product fields set there travel with the
        // order number.
        DataCache.getInstance().importParams.order = orderNo;
        DataCache.getInstance().importParams.billingCallback = billingCallback;
        new BillingLogic(context).paymentAbroad();
    }
    /**
     * 支付订单
     * @param context 上下文
     * @param orderNo 订单
     * @param billingCallback 回调监听
     */
    public static void paymentAbroadBySnail(Context context, String orderNo, BillingCallback billingCallback) {
        String msg_1 = "context=" + context;
        String msg_2 = ",orderNo=" + orderNo;
        String msg_3 = ",billingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.paymentAbroad(" + msg_1 + msg_2 + msg_3 + ");");
        if(!initContext(context)) {
            return;
        }
        if(TextUtils.isEmpty(orderNo)) {
            MyAlertDialog.show(context, "orderNo param is null");
            return;
        }
        if(billingCallback == null) {
            billingCallback = new BillingCallback();// 创建出空BillingCallback对象，避免空指针
        }
        // Same steps as paymentAbroad: the order number and callback go into the cached
        // importParams, then BillingLogic.paymentAbroad runs.
        DataCache.getInstance().importParams.order = orderNo;
        DataCache.getInstance().importParams.billingCallback = billingCallback;
        new BillingLogic(context).paymentAbroad();
    }
    /**
     * 订阅支付
     * @param context 上下文
     * @param billingCallback 回调监听
     */
    public static void paymentAbroadSubs(Context context, BillingCallback billingCallback) {
        String msg_1 = "context=" + context;
        String msg_2 = ",billingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.paymentAbroadSubs(" + msg_1 + msg_2 + ");");
        if(!initContext(context)) {
            return;
        }
        if(billingCallback == null) {
            billingCallback = new BillingCallback();// 创建出空BillingCallback对象，避免空指针
        }
        // Only the callback is replaced on the cached importParams; the order field and product
        // data are left as an earlier call stored them.
        DataCache.getInstance().importParams.billingCallback = billingCallback;
        new BillingLogic(context).paymentAbroad();
    }

    /**
     * 发送登陆表单数据
     * @param context 上下文
     * @param extra 扩展字段
     */
    public static void sendLoginForm(Context context, Bundle extra){
        String msg_1 = "context=" + context;
        String msg_2 = ",extra=" + extra;
        Log.d(TAG, "BillingService.sendLoginForm(" + msg_1 + msg_2 + ");");
        if(!initContext(context)) {
            return;
        }
        // A fresh ImportParams holding only extra replaces the cached one, so any pending product
        // data and payment callback are dropped before sendAd runs.
        ImportParams importParams = new ImportParams();
        importParams.extra = extra;
        DataCache.getInstance().importParams = importParams;
        new BillingLogic(context).sendAd();
    }
    /**
     * 充值
     * @param context 上下文
     * @param extra 扩展字段
     */
    public static void imprestSnailCoin(Context context, Bundle extra) {
        String msg_1 = "context=" + context;
        String msg_2 = ",extra=" + extra;
        Log.d(TAG, "BillingService.imprestSnailCoin(" + msg_1 + msg_2 + ");");
        if(!initContext(context)) {
            return;
        }
        ImportParams importParams = new ImportParams();
        importParams.extra = extra;
        DataCache.getInstance().importParams = importParams;
        Bundle bundle = new Bundle();
        // The page gets state 0, and the ImportParams cached just above carries extra but no
        // callback.
        bundle.putInt("state", 0);
        BillingActivity.startPage(PaymentWebViewPage.class, bundle);
    }
    /**
     * 查询订阅购买记录
     * @param context 上下文
     * @param skuIds itemId的集合（未使用）
     * @param skuTypes 查询的订阅集合
     */
    public static void checkGoogleSkus(Context context,ArrayList<String> skuIds,ArrayList<String> skuTypes) {
        if(!initContext(context)) {
            return;
        }
        // Queries only when Play Services is available and otherwise returns with no callback or
        // dialog; only skuTypes is forwarded.
        if(GoogleApiService.isGooglePlayServiceAvailable(context)) {
            GoogleApiService.queryOwnedSubs(context,skuTypes);
        }

    }
    /**
     * 客服中心入口
     * @param context 上下文
     */
    public static void customServiceButton(Context context) {
        String msg_1 = "context=" + context;
        Log.d(TAG, "BillingService.customServiceButton(" + msg_1 + ");");
        if(!initContext(context)) {
            return;
        }
        // Opens the service page without caching any params or callback.
        BillingActivity.startPage(ServicePage.class);
    }

    /**
     * 设置账号登陆回调类型
     * @param billingLoginCallbackType
     *      <br>回调类型
     */
    public static void setLoginCallbackType(BillingLoginCallbackType billingLoginCallbackType) {
        Log.d(TAG, "BillingService.setLoginCallbackType(" + billingLoginCallbackType + ");");
        // Only stored; no login is started or changed by this call.
        DataCache.getInstance().billingLoginCallbackType = billingLoginCallbackType;
    }
    /**
     * 升级随机账号（进入账号绑定界面）
     *
     * @param context         上下文
     * @param billingCallback 回调监听
     */
    public static void upgradeAccountInfo(Context context, BillingCallback billingCallback) {
        String msg_1 = "context=" + context;
        Log.d(TAG, "BillingService.upgradeAccountInfo(" + msg_1 + ");");
        if (!initContext(context)) {
            return;
        }
        if (billingCallback == null) {
            billingCallback = new BillingCallback();// 创建出空BillingCallback对象，避免空指针
        }
        // userCenterParams is replaced before the login check, so even a call made while logged
        // out overwrites the previous user-center callback.
        ImportParams importParams = new ImportParams();
        importParams.billingCallback = billingCallback;
        DataCache.getInstance().userCenterParams = importParams;
        Account loginedAccount = AccountManager.getCurrentAccount();
        if (loginedAccount == null || loginedAccount.getAid() == null) {
            MyAlertDialog.show(context, "user not login");
            return;
        }
        // Only accounts of type "type.random" reach the binding page. Any other logged-in type
        // gets a dialog, and the callback is not invoked here.
        if (loginedAccount.getType().equals("type.random")) {// 判断账号类型
            BillingActivity.startPage(BindAccountPage2.class);
        } else {
            MyAlertDialog.show(context, "account type is not random");
        }
    }


    /**
     * 直接登陆的 Activity Result
     * @param context
     *      <br>请传 Activity
     */
    public static void onActivityResultForLoginDirect(Context context, final String accountType, int requestCode, int resultCode, Intent data) {
        String msg_1 = "context=" + context;
        String msg_2 = "accountType=" + accountType;
        String msg_3 = ",requestCode=" + requestCode;
        String msg_4 = ",resultCode=" + resultCode;
        Log.d(TAG, "BillingService.onActivityResultForLoginDirect(" + msg_1 + msg_2 + msg_3 + msg_4 + ");");
        if(!initContext(context)) {
            return;
        }
        // Runs after initContext, so the hosts are rebuilt before BillingLogic handles the result
        // for the given account type.
        new BillingLogic(context).onActivityResultForLoginDirect(accountType, requestCode, resultCode, data);
    }

    /**
     * 账号绑定第三方
     * @param context 上下文
     * @param type 账号类型
     * @param billingCallback 回调监听
     */
    public static void snailAccountBindThird(Context context, String type, BillingCallback billingCallback) {
        String msg_1 = "context=" + context;
        String msg_2 = "accountType=" + type;
        String msg_3 = ",billingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.snailAccountBindThird(" + msg_1 + msg_2 + msg_3 + ");");
        if(!initContext(context)) {
            return;
        }
        // Type and callback go straight to BillingLogic's pre-step; nothing is cached in DataCache
        // here.
        new BillingLogic(context).snailAccountBindThirdPre(type, billingCallback);
    }

    /**
     * 账号解绑
     * @param context 上下文
     * @param billingCallback 回调监听
     */
    public static void unlink(Context context, BillingCallback billingCallback) {
        String msg_1 = "context=" + context;
        String msg_2 = ",BillingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.unlink(" + msg_1 + msg_2 + ");");
        if(!initContext(context)) {
            return;
        }
        // The callback is handed over as received, without the empty-callback substitution the
        // login methods use.
        new BillingLogic(context).unlink(billingCallback);
    }
    /**
     * 查询用户手机绑定状态（KAKAO版本不执行）
     * @param context 上下文
     * @param billingCallback 回调监听
     */
    public static void checkBindMobile(Context context, BillingCallback billingCallback) {
        String msg_1 = "context=" + context;
        String msg_2 = ",billingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.checkBindMobile(" + msg_1 + msg_2 + ");");
        if(!initContext(context)) {
            return;
        }
        // Same login and version checks as bindMobileButton: no aid means a dialog, and the
        // excluded billing version returns silently.
        if(AccountManager.getCurrentAccount() == null || AccountManager.getCurrentAccount().getAid() == null) {
            MyAlertDialog.show(context, "user not login");
            return;
        }
        if(DataCache.getInstance().billingVersion.equals(BillingVersion.KAKAO)) {
            return;
        }
        if(billingCallback == null) {
            billingCallback = new BillingCallback();// 创建出空BillingCallback对象，避免空指针
        }
        // The callback is both cached in userCenterParams and passed directly to
        // queryUserBindMobile.
        ImportParams importParams = new ImportParams();
        importParams.billingCallback = billingCallback;
        DataCache.getInstance().userCenterParams = importParams;
        new BillingLogic(context).queryUserBindMobile(billingCallback);
    }
}
