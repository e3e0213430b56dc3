/*
 * Builds the request that reports a finished TWM payment. The user id, transaction number and
 * extra info come from the caller, while the order number comes from DataCache.importParams.order,
 * so it must still hold the paid order.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * Reports a finished TWM payment.
 */
public class TwMobileNotifySession extends BillingAbroadHttpSession {
    public TwMobileNotifySession(String userId, String transNo, String extraInfo) {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/twmobile/notify.post", dataCache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("orderNo", dataCache.importParams.order);
        addBillingPair("userId", userId);
        addBillingPair("transNo", transNo);
        // Passed through unchanged from the caller.
        addBillingPair("extraInfo", extraInfo);
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }
}
