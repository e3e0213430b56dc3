/*
 * Builds the Gash settlement request for the current account's order, carrying the token and rrn
 * the caller passes in.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * Settles a Gash payment (7003: already settled).
 */
public class GashConsumeSession extends BillingAbroadHttpSession {
    public GashConsumeSession(String token, String rrn) {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/gash/consume.post", dataCache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        // orderNo is read from DataCache at construction, so it reflects the order held when this
        // object is made, not one set later.
        addBillingPair("orderNo", dataCache.importParams.order);
        addBillingPair("token", token);
        addBillingPair("rrn", rrn);
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }
}
