package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * Binds a Google user to the own account aid (partner 230).
 */
public class BindGoogleSessionIdAbroad extends BillingAbroadHttpSession {
    public BindGoogleSessionIdAbroad(String aid, String googleId, String idToken, String sessionId) {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/json/passport/information/thirdbind.post", dataCache.hostParams.hostAbroad));
        addBillingPair("aid", aid);
        addBillingPair("partnerId", "230");
        addBillingPair("uid", googleId);
        addBillingPair("token", idToken);
        addBillingPair("sessionId", sessionId);
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }
}
