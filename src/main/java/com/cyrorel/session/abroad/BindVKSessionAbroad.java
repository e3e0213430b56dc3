package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * Binds a VK user to the own account aid (partner 328).
 */
public class BindVKSessionAbroad extends BillingAbroadHttpSession {
    public BindVKSessionAbroad(String aid, String vkUserId, String vkToken, String sessionId) {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/json/passport/information/thirdbind.post", dataCache.hostParams.hostAbroad));
        addBillingPair("aid", aid);
        addBillingPair("partnerId", "328");
        addBillingPair("uid", vkUserId);
        addBillingPair("token", vkToken);
        addBillingPair("sessionId", sessionId);
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }
}
