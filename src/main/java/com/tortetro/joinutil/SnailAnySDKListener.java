/*
 * Callback interface the game implements. Most results arrive as a message string, while login and
 * account binding carry the account, session, user name and an int needFillAccountInfo.
 */
package com.tortetro.joinutil;

/**
 * Results of the channel SDK's login, payment, share and binding calls, handed back to the game.
 */
public interface SnailAnySDKListener {

    void onLoginSuccess(String account, String session, String username, int needFillAccountInfo);

    void onLoginFail(String msg);

    void onLoginCancel(String msg);

    void onLogoutSuccess(String msg);

    void onLogoutFail(String msg);

    void onSwitchAccountSuccess(String msg);

    void onSwitchAccountFail(String msg);

    void onPaymentCreateOrderNo(String OrderNo, String msg);

    void onPaySuccess(String msg);

    /**
     * An int code rather than a message: NxFacebook sends 0 on success, 1 on error and 2 on
     * cancel.
     */
    void OnFacebookShareResult(int msg);

    void onPayFail(String msg);

    void onPayCancel(String msg);

    void onBindMobileSuccess(String msg);

    void onBindMobileFail(String msg);

    void onBindEmailSuccess(String msg);

    void onBindEmailFail(String msg);

    void onBindAccountSuccess(String account, String session, String username, int needFillAccountInfo);

    void onBindAccountFail(String msg);
}
