/*
 * Builds a request to the abroad password endpoint that asks for a reset-token email for the given
 * account. It sends a fixed issuerId of "1" and the local IP.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

public class ForgetPwdSendEmailSessionAbroad extends BillingAbroadHttpSession {
    public ForgetPwdSendEmailSessionAbroad(String account) {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/json/passport/password/sendemailtoken.post", dataCache.hostParams.hostAbroad));
        addBillingPair("account", account);
        addBillingPair("issuerId", "1");
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        // languageType is omitted when there is no locale. It is the full locale string for
        // Chinese, such as zh_CN, and the bare language code otherwise.
        if (dataCache.locale != null) {
            if (!dataCache.locale.getLanguage().equalsIgnoreCase("zh")) {
                addBillingPair("languageType", dataCache.locale.getLanguage());
            } else {
                addBillingPair("languageType", dataCache.locale.toString());
            }
        }
        buildParamPair();
    }
}
