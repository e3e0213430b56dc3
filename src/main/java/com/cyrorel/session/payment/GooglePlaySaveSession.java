/*
 * Builds the request that saves a completed Google Play purchase on the abroad host. It sends the
 * current account id with the order id, the purchase token under the purchaseToken key and the
 * developer payload, all taken from the given Purchase, plus the client IP, and calls
 * buildParamPair last.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.google.util.Purchase;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 
 * 保存Google Play订单
 */
public class GooglePlaySaveSession extends BillingAbroadHttpSession {
    public GooglePlaySaveSession(Purchase mPurchase){
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/googleplay/save.post",
                dataCache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("orderId", mPurchase.getOrderId());
        addBillingPair("purchaseToken", mPurchase.getToken());
        addBillingPair("developerPayload", mPurchase.getDeveloperPayload());
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }
}
