/*
 * Builds the request that settles a MyCard payment. It takes no arguments, because the order
 * number is the one stored in DataCache.importParams, so that order must be set before this is
 * built.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * Settles a MyCard payment (7003: already settled).
 */
public class MyCardConsumeSession extends BillingAbroadHttpSession {
    public MyCardConsumeSession() {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/mycard/consume.post", dataCache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("orderNo", dataCache.importParams.order);
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        // Comes after the last addBillingPair, as in every session here.
        buildParamPair();
    }
}
