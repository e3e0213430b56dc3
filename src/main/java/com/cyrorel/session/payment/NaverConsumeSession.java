/*
 * Builds the request that reports a consumed Naver store purchase. Payment id, product code, raw
 * purchase JSON and signature come from the Purchase passed in, and the order number comes from
 * DataCache. It sends the same pairs as NaverSaveSession; only the path differs.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;
import com.naver.android.appstore.iap.Purchase;

/**
 * Tells the server a Naver store purchase is consumed.
 */
public class NaverConsumeSession extends BillingAbroadHttpSession {
    /**
     * Every getter is called on purchase directly, so a null purchase fails here before any
     * request exists.
     */
    public NaverConsumeSession(Purchase purchase) {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/naver/consume.post", dataCache.hostParams.hostAbroad));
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
