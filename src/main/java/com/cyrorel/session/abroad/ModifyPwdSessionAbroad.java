/*
 * Builds the password-change request for the current account, sending both passwords through
 * BillingEncode.MD5 along with the login sessionId and device facts.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.util.BillingUtil;

/**
 * Changes the current account's password; sent through LoginHttpApp for its sessionId.
 */
public class ModifyPwdSessionAbroad extends BillingAbroadHttpSession {
    public ModifyPwdSessionAbroad(String oldPwd, String newPwd) {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/json/passport/password/modify.post", dataCache.hostParams.hostAbroad));
        // Needs a current account: getAid is called straight on the result of getCurrentAccount,
        // so with none this throws NullPointerException.
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("oldPwd", BillingEncode.MD5(oldPwd));
        addBillingPair("newPwd", BillingEncode.MD5(newPwd));
        // The sessionId is read when the constructor runs, so a later login does not change the
        // value this request carries.
        addBillingPair("sessionId", LoginHttpApp.sessionId);
        addBillingPair("uuid", BillingUtil.getUUID());
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }
}
