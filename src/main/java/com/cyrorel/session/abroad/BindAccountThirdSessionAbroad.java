package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.util.BillingUtil;

/**
 * Gives a third-party account an own account name and password; sent through LoginHttpApp.
 */
public class BindAccountThirdSessionAbroad extends BillingAbroadHttpSession {
    public BindAccountThirdSessionAbroad(String alias, String newPwd) {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/v2/json/passport/information/accountbind/third.post", dataCache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("newPwd", BillingEncode.MD5(newPwd));
        addBillingPair("alias", alias);
        addBillingPair("sessionId", LoginHttpApp.sessionId);
        addBillingPair("uuid", BillingUtil.getUUID());
        addBillingPair("clientIP", BillingUtil.getLocalIp());
        buildParamPair();
    }
}
