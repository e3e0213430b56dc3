/*
 * Builds the random-account registration request on the abroad host; unlike the aid-carrying
 * sessions it reads no current account, so it can be built before any account exists.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * Registers a random account for this device; the response carries account, password and aid.
 */
public class RegisterRandomSessionAbroad extends BillingAbroadHttpSession {
    public RegisterRandomSessionAbroad() {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/v2/json/passport/register/random.post", dataCache.hostParams.hostAbroad));
        // issuerId is the fixed string "1", the same value RegisterSquenceSessionAbroad sends.
        addBillingPair("issuerId", "1");
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        addBillingPair("uuid", BillingUtil.getUUID());
        addBillingPair("gameId", dataCache.gameId, false);
        addBillingPair("adData", dataCache.importParams.adData, false);
        addBillingPair("note", getJsonNote(), false);
        buildParamPair();
    }
}
