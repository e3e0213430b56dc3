/*
 * Builds the Google Play subscription purchase request. The product id comes from the caller
 * rather than the imported params, the token and order id come from the Purchase, and the server
 * and role ids come from the cache. Unlike the other sessions here, it sends no client IP.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.google.util.Purchase;
import com.cyrorel.os.MyEngine;
import com.cyrorel.session.base.BillingAbroadHttpSession;

public class GoogleSubsPurchaseSession extends BillingAbroadHttpSession{
    public GoogleSubsPurchaseSession(Purchase mPurchase, String productId, int autoRenewing, String planId){
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/googleplay/subs/purchase.post",
                dataCache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("packageName", MyEngine.getEngine().getContext()
                .getPackageName());
        addBillingPair("productId", productId);
        addBillingPair("purchaseToken", mPurchase.getToken());
        addBillingPair("orderId", mPurchase.getOrderId());
        addBillingPair("serverId",dataCache.serverId);
        addBillingPair("roleId",dataCache.roleId);
        // planId is sent under the change key, and the autoRenewing int is sent under cancelled as
        // its decimal string, so 1 becomes "1".
        addBillingPair("change",planId);
        addBillingPair("cancelled",String.valueOf(autoRenewing));
        buildParamPair();
    }
}
