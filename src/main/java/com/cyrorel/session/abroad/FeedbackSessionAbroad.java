package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * Sends the queued failed-payment reports; the server answers the plain text "success".
 */
public class FeedbackSessionAbroad extends BillingAbroadHttpSession {
    public FeedbackSessionAbroad(String feedback) {
        DataCache dataCache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/feedback.post", dataCache.hostParams.hostAbroad));
        addBillingPair("gameId", dataCache.gameId);
        addBillingPair("feedback", feedback);
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }
}
