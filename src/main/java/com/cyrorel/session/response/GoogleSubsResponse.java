/*
 * Parses a subscription reply and keeps expiryTime as the server's string, only when the code is 1
 * and the key exists. Other codes and bad JSON leave it null.
 */
package com.cyrorel.session.response;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSubsResponse extends AbstractBaseResponse {

	private String expiryTime;

	public GoogleSubsResponse(String json) {
		setResponseJson(json);
		try {
			if (getCode() == 1) {
				JSONObject jObj = new JSONObject(json);
				if (jObj.has("expiryTime")) {
					expiryTime = jObj.getString("expiryTime");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getExpiryTime() {
		return expiryTime;
	}
}
