/*
 * Builds the request that reports the current account's registration source, pairing its aid with
 * the gameId, the install's uuid, clientIp, the imported adData and the JSON note.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * Reports where a third-party account came from (its advertising data), once per aid.
 */
public class RegisterFromSessionAbroad extends BillingAbroadHttpSession {
    public RegisterFromSessionAbroad() {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/v2/json/passport/register/from.post", dataCache.hostParams.hostAbroad));
        // A current account must exist first, because getAid is called directly on what
        // getCurrentAccount returns.
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("gameId", dataCache.gameId);
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        addBillingPair("uuid", BillingUtil.getUUID());
        addBillingPair("adData", dataCache.importParams.adData, false);
        addBillingPair("note", getJsonNote(), false);
        buildParamPair();
    }
}
