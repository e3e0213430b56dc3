/*
 * Builds the sequence request on the abroad host from just two pairs, so it needs no current
 * account, gameId or uuid.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * Asks for a free account name to suggest on the register page.
 */
public class RegisterSquenceSessionAbroad extends BillingAbroadHttpSession {
    public RegisterSquenceSessionAbroad() {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/v2/json/passport/register/sequence.post", dataCache.hostParams.hostAbroad));
        addBillingPair("issuerId", "1");
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }
}
