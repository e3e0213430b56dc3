/*
 * Builds a balance query that needs only the account id and the device IP, then parses the reply.
 * Response keeps points as the string the server sent, and only when the code is 1. A failed
 * query, a missing key or bad JSON all leave it null.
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
 * Reads the snail coin balance of the current account. It carries no session: PaymentOrderPage
 * sends it through a plain HttpApp before any login.
 */
public class SnailCoinQuerySession extends BillingAbroadHttpSession {
    public SnailCoinQuerySession() {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/snailcoin/query.post", dataCache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }

    public static class Response extends AbstractBaseResponse {
        private String points;

        public Response(String json) {
            setResponseJson(json);
            try {
                if (getCode() == 1) {
                    JSONObject jObj = new JSONObject(json);
                    if (jObj.has("points")) {
                        // Kept as text and not parsed here, so callers that compare or add
                        // balances must parse it themselves.
                        points = jObj.getString("points");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getPoints() {
            return points;
        }
    }
}
