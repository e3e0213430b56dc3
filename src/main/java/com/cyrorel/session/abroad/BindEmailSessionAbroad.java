/*
 * Builds a request to the abroad authemail endpoint with type "2", submitting the email and the
 * validation code for the current account. Its fields match BindEmailSendSessionAbroad, except
 * that it adds validateCode and sends no languageType.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.util.BillingUtil;

public class BindEmailSessionAbroad extends BillingAbroadHttpSession {
    public BindEmailSessionAbroad(String email, String validateCode) {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/json/passport/information/authemail.post", dataCache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        String accountEmail = AccountManager.getCurrentAccount().getAccount();
        // Same account fallback as the send request. A null account uses the dialog user name if
        // one is cached, otherwise the UUID, and an empty account uses the UUID.
        if (accountEmail == null) {
            if (dataCache.blackDialogAccount == null || dataCache.blackDialogAccount.userName == null) {
                addBillingPair("account", BillingUtil.getUUID());
            } else {
                addBillingPair("account", dataCache.blackDialogAccount.userName);
            }
        } else if (!accountEmail.equals("")) {
            addBillingPair("account", AccountManager.getCurrentAccount().getAccount());
        } else {
            addBillingPair("account", BillingUtil.getUUID());
        }
        addBillingPair("sessionId", LoginHttpApp.sessionId);
        addBillingPair("uuid", BillingUtil.getUUID());
        addBillingPair("gameId", dataCache.gameId);
        addBillingPair("type", "2");
        addBillingPair("email", email);
        addBillingPair("validateCode", validateCode, false);
        buildParamPair();
    }
}
