/*
 * Builds the Google Play pre-purchase request on the abroad host. Both constructors send productId
 * from the imported params, teamId filled from the cache's serverId, and the client IP. They add a
 * JSON note only when the billing version is GOOGLE, then call buildParamPair last.
 */
package com.cyrorel.session.payment;

import com.cyrorel.BillingVersion;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.MyEngine;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 
 * 为Google Play创建订单会话
 */
public class GooglePlayOrderSession extends BillingAbroadHttpSession {
	public GooglePlayOrderSession() {
		DataCache dataCache = DataCache.getInstance();
		setAddress(String.format("%s/json/payment/googleplay/prepurchase.post",
				dataCache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		// The package name is read from the running engine's Android context, so the engine has to
		// be available when this session is constructed.
		addBillingPair("packageName", MyEngine.getEngine().getContext()
				.getPackageName());
		addBillingPair("productId", dataCache.importParams.productId);
		// The server id is sent under the teamId key here, not under serverId as in the other
		// order sessions.
		addBillingPair("teamId", dataCache.serverId);
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		
		if (DataCache.getInstance().billingVersion.equals(BillingVersion.GOOGLE)) {
			addBillingPair("note", getJsonNote());
		}
		
		buildParamPair();
	}
	
	public GooglePlayOrderSession(String orderId) {
		DataCache dataCache = DataCache.getInstance();
		setAddress(String.format("%s/json/payment/googleplay/prepurchase.post",
				dataCache.hostParams.hostAbroad));
		addBillingPair("aid", "25800289");
		addBillingPair("packageName", "");
		addBillingPair("productId", dataCache.importParams.productId);
		addBillingPair("teamId", dataCache.serverId);
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		
		if (DataCache.getInstance().billingVersion.equals(BillingVersion.GOOGLE)) {
			addBillingPair("note", getJsonNote());
		}
		
		buildParamPair();
	}
}
