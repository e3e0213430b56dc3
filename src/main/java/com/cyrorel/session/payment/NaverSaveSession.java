/*
 * Builds the request that saves a Naver store purchase. The purchase fields are read from the
 * Purchase, while the host and order number come from DataCache. Its pairs match
 * NaverConsumeSession's exactly.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;
import com.naver.android.appstore.iap.Purchase;

/**
 * Hands a Naver store purchase (its signed JSON and signature) to the server.
 */
public class NaverSaveSession extends BillingAbroadHttpSession {
    /**
     * purchase must be non-null; each of its four getters is called once, in the order the pairs
     * are added.
     */
    public NaverSaveSession(Purchase purchase) {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/naver/save.post", dataCache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("orderNo", dataCache.importParams.order);
        addBillingPair("paymentId", purchase.getPaymentId());
        addBillingPair("productCode", purchase.getProductCode());
        addBillingPair("purchase", purchase.getOriginalPurchaseAsJsonText());
        addBillingPair("purchaseSignature", purchase.getSignature());
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }
}
