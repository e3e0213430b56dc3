/*
 * Builds a request for the payment platform list of the configured gameId on the abroad host.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * Reads the payment channels offered for this game.
 */
public class PaymentStateSessionAbroad extends BillingAbroadHttpSession {
    public PaymentStateSessionAbroad() {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/platform/list.post", dataCache.hostParams.hostAbroad));
        addBillingPair("gameId", dataCache.gameId);
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }
}
