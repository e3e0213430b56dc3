/*
 * Builds the abroad registration request with the account, the MD5 of the password, the local IP,
 * the region id and the game and ad data. A silent registration also sends noverify "1". buildNote
 * supplies a note made of the channel, app version, device id and provider.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.BillingFunction;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.util.BillingUtil;

public class RegisterCommonSessionAbroad extends BillingAbroadHttpSession {

    public RegisterCommonSessionAbroad(String account, String pwd, boolean isSilentRegister) {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/v2/json/passport/register.post", dataCache.hostParams.hostAbroad));

        addBillingPair("issuerId", "1");
        addBillingPair("account", account);
        addBillingPair("password", BillingEncode.MD5(pwd));
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        // The same constant email value is sent with every registration, not an address supplied
        // by the user.
        addBillingPair("email", "noreply@mail.example");
        if (isSilentRegister) {
            addBillingPair("noverify", "1", false);
        }
        addBillingPair("regionId", BillingFunction.getRegionId());
        addBillingPair("gameId", dataCache.gameId, false);
        addBillingPair("adData", dataCache.importParams.adData, false);
        addBillingPair("note", buildNote(), false);

        buildParamPair();
    }

    /**
     * Joins channelId, app version, device id and provider name with "|", for example
     * "ch1|1.0|dev9|prov". It returns null when importParams.extra is null or holds no channelId,
     * and the note pair is then given null.
     */
    public static String buildNote() {
        DataCache dataCache = DataCache.getInstance();
        String channelId = dataCache.importParams.extra == null ? null : dataCache.importParams.extra.getString("channelId");

        if (channelId != null) {
            return channelId + "|" + BillingUtil.getAppVersion() + "|" + BillingUtil.getDeviceID() + "|"
                    + BillingUtil.getProviderName();
        }

        return null;
    }
}
