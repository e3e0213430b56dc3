package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * Asks whether the account has a confirmed e-mail address to reset its password through.
 */
public class ForgetPwdQueryEmailSessionAbroad extends BillingAbroadHttpSession {
    public ForgetPwdQueryEmailSessionAbroad(String account) {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/json/passport/password/queryemail.post", dataCache.hostParams.hostAbroad));
        addBillingPair("account", account);
        addBillingPair("issuerId", "1");
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }
}
