/*
 * Parses a third-party login reply whose session details sit in a "data" string. On success that
 * string goes through BindAccountAes.decrypt, and the resulting text is parsed as JSON for
 * sessionId and aid. Without "data" both stay null.
 */
package com.cyrorel.session.response;

import com.cyrorel.session.base.BindAccountAes;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingLoginThirdResponse extends AbstractBaseResponse {

	private String aid;

	private String sessionId;

	public BillingLoginThirdResponse(String json) {
		setResponseJson(json);
		try {
			if (getCode() == 1) {
				JSONObject jObj = new JSONObject(json);
				if (jObj.has("data")) {
					String result = jObj.getString("data");
					result = BindAccountAes.decrypt(result);
					jObj = new JSONObject(result);
					if (jObj.has("sessionId")) {
						sessionId = jObj.getString("sessionId");
					}
					if (jObj.has("aid")) {
						aid = jObj.getString("aid");
					}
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
