/*
 * Builds the Pepay pre-purchase request for the imported order number with paymentType 1051. The
 * reply is read through the nested Response, which exposes the shop id and the two trust codes as
 * getters.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.response.AbstractBaseResponse;
import com.cyrorel.util.BillingUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PepayPrePurchaseSession extends BillingAbroadHttpSession {
	public PepayPrePurchaseSession() {
		DataCache dataCache = DataCache.getInstance();

		setAddress(String.format("%s/json/payment/pepay/prepurchase.post",
				dataCache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("orderNo", dataCache.importParams.order);
		addBillingPair("paymentType", "1051");
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}

	/**
	 * @description 响应结果
	 */
	public static class Response extends AbstractBaseResponse {
		/**
		 * Keys are matched exactly in upper case, so SHOP_ID fills this field but shopId would
		 * not.
		 */
		private String shopId;
		private String shopTrustCode;
		private String sysTrustCode;

		public Response(String json) {
			setResponseJson(json);

			// Unlike the MyCard reply, the three fields are read whatever the response code is.
			// Each absent key leaves its field null, and invalid JSON leaves all three null
			// because the exception is only printed.
			try {
				JSONObject jsonObj = new JSONObject(json);
				if (jsonObj.has("SHOP_ID")) {
					shopId = jsonObj.getString("SHOP_ID");
				}
				if (jsonObj.has("SYS_TRUST_CODE")) {
					sysTrustCode = jsonObj.getString("SYS_TRUST_CODE");
				}
				if (jsonObj.has("SHOP_TRUST_CODE")) {
					shopTrustCode = jsonObj.getString("SHOP_TRUST_CODE");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public String getShopId() {
			return shopId;
		}

		public String getShopTrustCode() {
			return shopTrustCode;
		}

		public String getSysTrustCode() {
			return sysTrustCode;
		}
	}
}
