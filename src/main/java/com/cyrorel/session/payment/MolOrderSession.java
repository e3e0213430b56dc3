/*
 * Builds the request that creates a MOL wallet order. It sends the same pairs as the PIN card
 * order, and only the path after hostAbroad differs.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * Creates an order to pay through the MOL wallet.
 */
public class MolOrderSession extends BillingAbroadHttpSession {
    public MolOrderSession() {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/mol/order/create.post", dataCache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("serverId", dataCache.serverId);
        addBillingPair("productId", dataCache.importParams.productId);
        // Always one unit, sent as the string "1".
        addBillingPair("number", "1");
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }
}
