/*
 * Builds the MyCard pre-purchase request for the imported order number with an empty paymentType.
 * The reply is parsed through the nested Response, whose getAuthCode hands back the AuthCode the
 * server returned.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.response.AbstractBaseResponse;
import com.cyrorel.util.BillingUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCardPrePurchaseSession extends BillingAbroadHttpSession {
	public MyCardPrePurchaseSession() {
		DataCache dataCache = DataCache.getInstance();

		setAddress(String.format("%s/json/payment/mycard/prepurchase.post",
				dataCache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("orderNo", dataCache.importParams.order);
		addBillingPair("paymentType", "");
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}

	/**
	 * @description 响应结果
	 */
	public static class Response extends AbstractBaseResponse {
		private String authCode;
		public Response(String json) {
			setResponseJson(json);

			try {
				// AuthCode is looked for only when getCode() is 1; any other code, a missing key
				// or unparsable JSON leaves authCode null, since the exception is only printed.
				if (getCode() == 1) {
					JSONObject jsonObj = new JSONObject(json);
					if (jsonObj.has("AuthCode")) {
						authCode = jsonObj.getString("AuthCode");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public String getAuthCode() {
			return authCode;
		}
	}
}
