/*
 * Builds the request that saves a ONE store purchase. App id, txid and signed data come from the
 * caller, and the order number comes from DataCache.importParams.order. OneStoreConsumeSession
 * sends the same pairs but takes orderNo as an argument.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * Hands a ONE store purchase to the server.
 */
public class OneStoreSaveSession extends BillingAbroadHttpSession {
    public OneStoreSaveSession(String appId, String txid, String signdata) {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/onestore/save.post", dataCache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        // This is read from shared state, so it must name the order this purchase pays for when
        // the session is built.
        addBillingPair("orderNo", dataCache.importParams.order);
        addBillingPair("appId", appId);
        addBillingPair("txid", txid);
        addBillingPair("signdata", signdata);
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }
}
