/*
 * Parses a login reply: sessionId and aid are read from the top level only on success, and stay
 * null when the reply fails or lacks the key.
 */
package com.cyrorel.session.response;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingLoginResponse extends AbstractBaseResponse {

	private String aid;

	private String sessionId;

	public BillingLoginResponse(String json) {
		setResponseJson(json);
		try {
			if (getCode() == 1) {
				JSONObject jObj = new JSONObject(json);
				if (jObj.has("sessionId")) {
					sessionId = jObj.getString("sessionId");
				}
				if (jObj.has("aid")) {
					aid = jObj.getString("aid");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getAid() {
		return aid;
	}

	public String getSessionId() {
		return sessionId;
	}

}
