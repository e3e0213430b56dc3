/*
 * Parses a create-order reply and keeps orderNo only when the code is 1 and the key is present.
 * Otherwise, or on bad JSON, getOrderNo returns null.
 */
package com.cyrorel.session.response;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderResponseAbroad extends AbstractBaseResponse {

	private String orderNo;

	public CreateOrderResponseAbroad(String json) {
		setResponseJson(json);
		try {
			if (getCode() == 1) {
				JSONObject jObj = new JSONObject(json);
				if (jObj.has("orderNo")) {
					orderNo = jObj.getString("orderNo");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getOrderNo() {
		return orderNo;
	}
}
