/*
 * Builds the Gash pre-purchase request from the current account's aid, the imported order number
 * and clientIp, and its nested Response pulls the token out of the server's reply.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.response.AbstractBaseResponse;
import com.cyrorel.util.BillingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the token the Gash payment screen starts with.
 */
public class GashPrePurchaseSession extends BillingAbroadHttpSession {
    public GashPrePurchaseSession() {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/gash/prepurchase.post", dataCache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("orderNo", dataCache.importParams.order);
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }

    public static class Response extends AbstractBaseResponse {
        private String token;

        public Response(String json) {
            setResponseJson(json);
            try {
                // The token is read only when getCode() gives 1; any other code leaves it null.
                if (getCode() == 1) {
                    JSONObject jObj = new JSONObject(json);
                    // A reply with code 1 but no token key also leaves token null.
                    if (jObj.has("token")) {
                        token = jObj.getString("token");
                    }
                }
            } catch (JSONException e) {
                // Text that is not a JSON object lands here; the error is printed and token stays
                // null rather than the constructor throwing.
                e.printStackTrace();
            }
        }

        public String getToken() {
            return token;
        }
    }
}
