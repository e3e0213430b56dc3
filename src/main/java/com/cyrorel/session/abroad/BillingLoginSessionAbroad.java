package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.util.BillingUtil;

/**
 * Logs an own (common or random) account in with its password; the response carries the
 * sessionId and aid.
 */
public class BillingLoginSessionAbroad extends BillingAbroadHttpSession {
    public BillingLoginSessionAbroad(String account, String pwd) {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/json/passport/session/login.post", dataCache.hostParams.hostAbroad));
        addBillingPair("issuerId", "1");
        addBillingPair("account", account);
        addBillingPair("password", BillingEncode.MD5(pwd));
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        addBillingPair("uuid", BillingUtil.getUUID());
        addBillingPair("gameId", dataCache.gameId, false);
        buildParamPair();
    }
}
