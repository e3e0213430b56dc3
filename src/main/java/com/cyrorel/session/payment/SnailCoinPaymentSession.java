/*
 * Builds the request that pays a started snail coin transaction. The transaction is named by the
 * txid its create step returned, and the request also carries the payment password and the login
 * sessionId.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.util.BillingUtil;

/**
 * Pays a started snail coin payment with the payment password (2200: already paid).
 */
public class SnailCoinPaymentSession extends BillingAbroadHttpSession {
    public SnailCoinPaymentSession(String txid, String pwd) {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/snailcoin/pay.post", dataCache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("txid", txid);
        // Only the BillingEncode.MD5 digest of the password is added as a pair; the raw pwd is a
        // parameter and is not stored by this session.
        addBillingPair("password", BillingEncode.MD5(pwd));
        addBillingPair("sessionId", LoginHttpApp.sessionId);
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }
}
