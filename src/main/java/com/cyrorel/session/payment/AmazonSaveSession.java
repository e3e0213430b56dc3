/*
 * Builds the request that hands an Amazon receipt and Amazon user id to the server, with the same
 * pairs as AmazonConsumeSession but on the save address.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * Hands an Amazon receipt to the server (7003: already saved).
 */
public class AmazonSaveSession extends BillingAbroadHttpSession {
    public AmazonSaveSession(String receiptId, String amazonUserId) {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/amazon/save.post", dataCache.hostParams.hostAbroad));
        // Needs a current account, since getAid is called straight on getCurrentAccount's result;
        // orderNo is whatever importParams holds at this moment.
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("orderNo", dataCache.importParams.order);
        addBillingPair("receiptId", receiptId);
        addBillingPair("amazonUserId", amazonUserId);
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }
}
