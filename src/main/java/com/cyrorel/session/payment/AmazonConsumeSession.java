/*
 * Builds the request marking an Amazon receipt as fulfilled for the current account, tied to the
 * order number held in importParams.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * Tells the server an Amazon receipt is fulfilled.
 */
public class AmazonConsumeSession extends BillingAbroadHttpSession {
    public AmazonConsumeSession(String receiptId, String amazonUserId) {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/amazon/consume.post", dataCache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        // The order is read from DataCache when the session is built, so importParams must already
        // hold the order being paid before this object is made.
        addBillingPair("orderNo", dataCache.importParams.order);
        addBillingPair("receiptId", receiptId);
        addBillingPair("amazonUserId", amazonUserId);
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }
}
