package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.session.response.AbstractBaseResponse;
import com.cyrorel.util.BillingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for a one-time token that logs the account in to the web wallet.
 */
public class BillingPaymentGetTokenSessionAbroad extends BillingAbroadHttpSession {
    public BillingPaymentGetTokenSessionAbroad() {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/json/passport/session/token.post", dataCache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("sessionId", LoginHttpApp.sessionId);
        addBillingPair("uuid", BillingUtil.getUUID());
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }

    public static class Response extends AbstractBaseResponse {
        private String token;

        public Response(String json) {
            setResponseJson(json);
            try {
                if (getCode() == 1) {
                    JSONObject jObj = new JSONObject(json);
                    if (jObj.has("token")) {
                        token = jObj.getString("token");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getToken() {
            return token;
        }
    }
}
