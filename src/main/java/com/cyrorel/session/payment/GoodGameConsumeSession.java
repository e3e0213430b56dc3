/*
 * Builds the request that settles a GoodGame payment. The store's transaction id comes from the
 * caller, while the account id, order number and host are read from shared state when the
 * constructor runs. Response wraps the reply for its code and message only.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.response.AbstractBaseResponse;
import com.cyrorel.util.BillingUtil;

/**
 * Settles a GoodGame payment (7003: already settled).
 */
public class GoodGameConsumeSession extends BillingAbroadHttpSession {
    public GoodGameConsumeSession(String ggTransactionId) {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/goodgame/consume.post", dataCache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("orderNo", dataCache.importParams.order);
        addBillingPair("transactionId", ggTransactionId);
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }

    /**
     * Adds no fields of its own; getCode tells success from 7003.
     */
    public static class Response extends AbstractBaseResponse {

        public Response(String json) {
            setResponseJson(json);
        }
    }
}
