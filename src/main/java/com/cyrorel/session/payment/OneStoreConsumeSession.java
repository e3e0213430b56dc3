/*
 * Builds the request that reports a consumed ONE store purchase. Unlike the other consume sessions
 * here, it takes the order number as an argument instead of reading DataCache.importParams.order,
 * so the caller picks which order is reported.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * Tells the server a ONE store purchase is consumed.
 */
public class OneStoreConsumeSession extends BillingAbroadHttpSession {
    public OneStoreConsumeSession(String appId, String orderNo, String txid, String signdata) {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/onestore/consume.post", dataCache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("orderNo", orderNo);
        addBillingPair("appId", appId);
        addBillingPair("txid", txid);
        // appId, txid and signdata go to the server exactly as the caller passed them.
        addBillingPair("signdata", signdata);
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }
}
