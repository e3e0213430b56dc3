/*
 * Routes results for named actions to listeners. Callers register one BillingCallbackResult per
 * action string with addAction, using the ACTION_ constants as keys. onCallback then hands the
 * result code, action and arguments to that listener on the main thread. Results for actions with
 * no registered listener are dropped silently.
 */
package com.cyrorel;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BillingCallback {
    private static final String TAG = "@CyroRel." + BillingCallback.class.getSimpleName();

    public static final String ACTION_START = "action.start";
    public static final String ACTION_LOGIN = "action.login";               // 登录
    public static final String ACTION_LOGOUT = "action.logout";             // 切换帐号
    public static final String ACTION_ACTIVE = "action.active";
    public static final String ACTION_UNLINK = "action.unlink";             // 解除关联平台用户

    public static final String ACTION_PAYMENT = "action.payment";

    public static final String ACTION_MODIFY_PWD = "action.modify.pwd";             // 修改密码

    public static final String ACTION_BIND_ACCOUNT = "action.bind.account";         // 绑定帐号
    public static final String ACTION_BIND_EMAIL = "action.bind.email";             // 绑定邮箱
    public static final String ACTION_BIND_THIRD = "action.bind.third";             // 绑定第三方帐号
    public static final String ACTION_BIND_MOBILE = "action.bind.mobile";           // 绑定手机号
    public static final String ACTION_BIND_EPS = "action.bind.eps";                 // 绑定eps


    public static final String ACTION_CHECK_BIND_MOBILE = "action.check.bind.mobile";   //检查已绑定手机号

    public static final String ACTION_BIND_THIRD_CHECK = "action.bind.third.check";     // 检查绑定第三方帐号

    /*
    * 创建自定订单号
    * */
    public static final String ACTION_CREATE_ORDER = "action.create.order";


    /**
     * 选择支付方式
     */
    public static final String ACTION_SELECT_PAYMENT_STATE = "action.select.payment";


    public static final int CALLBACK_CODE_CANCEL = -400;

    /**
     * Holds one listener per action, so registering the same action again replaces the earlier
     * listener.
     */
    private Map<String, BillingCallbackResult> map = new HashMap<>();

    public void addAction(String action, BillingCallbackResult r) {
        map.put(action, r);
    }

    /**
     * Returns the map's live key view rather than a copy, so removing a key from it also
     * unregisters that listener.
     */
    public Set<String> getActions() {
        return map.keySet();
    }

    /**
     * May be called from any thread. The lookup happens on the caller's thread and the listener
     * runs later on the main looper. Because of that, an exception thrown by the listener is only
     * logged and never reaches the caller.
     */
    public void onCallback(final int resultCode, final String action, final String[] args) {
        if (map.containsKey(action)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        map.get(action).onResult(resultCode, action, args);
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                    }
                }
            });
        }
    }
}
