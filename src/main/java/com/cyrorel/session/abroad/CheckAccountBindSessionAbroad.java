package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * Lists the third-party users bound to the current account.
 */
public class CheckAccountBindSessionAbroad extends BillingAbroadHttpSession {
    public CheckAccountBindSessionAbroad() {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/json/passport/information/thirdbind/query.post", dataCache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }
}
