/*
 * Builds a request to the abroad authemail endpoint with type "1", carrying the email address to
 * bind to the current account. It uses the same endpoint and fields as BindEmailSessionAbroad, but
 * without a validation code and with a languageType taken from the cached locale.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.util.BillingUtil;

public class BindEmailSendSessionAbroad extends BillingAbroadHttpSession {
    public BindEmailSendSessionAbroad(String email) {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/json/passport/information/authemail.post", dataCache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        String accountEmail = AccountManager.getCurrentAccount().getAccount();
        // Account fallback: a null account uses the cached dialog user name if present, otherwise
        // the device UUID. An empty account also falls back to the UUID.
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
        addBillingPair("type", "1");
        addBillingPair("email", email);
        // No languageType is sent without a locale. Chinese locales send the full locale string so
        // the region survives, for example zh_TW instead of zh. Other languages send only the
        // language code, for example "ja".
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
