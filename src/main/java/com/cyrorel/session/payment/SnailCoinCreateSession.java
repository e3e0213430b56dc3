/*
 * Builds the request that starts a snail coin payment for the order and product in DataCache, sent
 * with the login sessionId. Response keeps the returned txid only when the code is 1. That txid is
 * the value SnailCoinPaymentSession takes to pay.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.session.response.AbstractBaseResponse;
import com.cyrorel.util.BillingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts a snail coin payment of the current order; the response carries its txid.
 */
public class SnailCoinCreateSession extends BillingAbroadHttpSession {
    public SnailCoinCreateSession() {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/snailcoin/create.post", dataCache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("orderNo", dataCache.importParams.order);
        addBillingPair("productId", dataCache.importParams.productId);
        addBillingPair("sessionId", LoginHttpApp.sessionId);
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }

    public static class Response extends AbstractBaseResponse {
        private String txid;

        public Response(String json) {
            setResponseJson(json);
            try {
                // On any code other than 1 the body is not parsed for txid, so getTxid returns
                // null.
                if (getCode() == 1) {
                    JSONObject jObj = new JSONObject(json);
                    if (jObj.has("txid")) {
                        // A reply with code 1 but no txid key also leaves txid null, so check it
                        // before building the payment session.
                        txid = jObj.getString("txid");
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is logged and leaves txid null.
                e.printStackTrace();
            }
        }

        public String getTxid() {
            return txid;
        }
    }
}
