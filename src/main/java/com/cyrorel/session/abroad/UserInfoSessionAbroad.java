/*
 * Builds the account-information query for the current account, carrying its aid and the sessionId
 * LoginHttpApp holds when the constructor runs.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.util.BillingUtil;

/**
 * Reads the current account's information; sent through LoginHttpApp for its sessionId.
 */
public class UserInfoSessionAbroad extends BillingAbroadHttpSession {
    public UserInfoSessionAbroad() {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/json/passport/information/query.post", dataCache.hostParams.hostAbroad));
        // With no current account this throws NullPointerException, since getAid is called
        // straight on getCurrentAccount's result.
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("sessionId", LoginHttpApp.sessionId);
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }
}
