/*
 * Builds the request that reports a Google Play purchase as consumed. The order id, package name,
 * token and developer payload are copied from the Purchase, while productId comes from the
 * imported params rather than from the purchase.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.google.util.Purchase;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 
 * GP消耗凭据
 */
public class GooglePlayConsumeSession extends BillingAbroadHttpSession {
	public GooglePlayConsumeSession(Purchase purchase, String requestCode) {
		DataCache dataCache = DataCache.getInstance();

		setAddress(String.format(
				"%s/json/payment/googleplay/consume.post",
				dataCache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("orderId", purchase.getOrderId());
		addBillingPair("packageName", purchase.getPackageName());
		addBillingPair("productId", dataCache.importParams.productId);
		addBillingPair("token", purchase.getToken());
		addBillingPair("developerPayload", purchase.getDeveloperPayload());
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();

		// Set through addParam after buildParamPair rather than as a billing pair.
		addParam("respCode", requestCode);
	}
}
