/*
 * Parses a registration reply and keeps the account string only when the code is 1 and the key is
 * present. Otherwise, or on bad JSON, getAccount returns null.
 */
package com.cyrorel.session.response;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSquenceResponse extends AbstractBaseResponse {

	private String account;

	public RegisterSquenceResponse(String json) {
		setResponseJson(json);
		try {
			if (getCode() == 1) {
				JSONObject jObj = new JSONObject(json);
				if (jObj.has("account")) {
					account = jObj.getString("account");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getAccount() {
		return account;
	}
}
