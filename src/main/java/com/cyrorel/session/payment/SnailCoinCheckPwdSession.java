/*
 * Builds the request asking whether the account has a payment password, and parses the reply. The
 * request sends LoginHttpApp.sessionId, so that value must be set first. Response reads hadPwd
 * only when the code is 1 and otherwise leaves it false.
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
 * Asks whether the account has set its payment password.
 */
public class SnailCoinCheckPwdSession extends BillingAbroadHttpSession {
    public SnailCoinCheckPwdSession() {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/snailcoin/pwd/check.post", dataCache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("sessionId", LoginHttpApp.sessionId);
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }

    public static class Response extends AbstractBaseResponse {
        private boolean hadPwd;

        public Response(String json) {
            setResponseJson(json);
            try {
                if (getCode() == 1) {
                    JSONObject jObj = new JSONObject(json);
                    if (jObj.has("hadPwd")) {
                        // Only the strings "1" or "true" set the flag; "0", "false" or any other
                        // value leaves it false.
                        hadPwd = "1".equals(jObj.getString("hadPwd")) || "true".equals(jObj.getString("hadPwd"));
                    }
                }
            } catch (JSONException e) {
                // Bad JSON is only logged, and hadPwd keeps its default of false, the same result
                // as an account with no password.
                e.printStackTrace();
            }
        }

        public boolean isHadPwd() {
            return hadPwd;
        }
    }
}
