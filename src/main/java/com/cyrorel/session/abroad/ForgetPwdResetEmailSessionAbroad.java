package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.util.BillingUtil;

/**
 * Sets a new password with the code sent by ForgetPwdSendEmailSessionAbroad.
 */
public class ForgetPwdResetEmailSessionAbroad extends BillingAbroadHttpSession {
    public ForgetPwdResetEmailSessionAbroad(String account, String captcha, String newPwd) {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/json/passport/password/resetbyemail.post", dataCache.hostParams.hostAbroad));
        addBillingPair("account", account);
        addBillingPair("issuerId", "1");
        addBillingPair("captcha", captcha);
        addBillingPair("password", BillingEncode.MD5(newPwd));
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }
}
