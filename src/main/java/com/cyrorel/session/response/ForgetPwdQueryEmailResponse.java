/*
 * Parses the reply that tells whether an account has a bound email. On success isBind is true only
 * when bindState is the string "1", and email holds the returned address; otherwise email stays
 * null.
 */
package com.cyrorel.session.response;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdQueryEmailResponse extends AbstractBaseResponse {

	private String email;

	private boolean isBind;

	public ForgetPwdQueryEmailResponse(String json) {
		setResponseJson(json);
		try {
			if (getCode() == 1) {
				JSONObject jObj = new JSONObject(json);
				if (jObj.has("bindState")) {
					isBind = jObj.getString("bindState").equals("1");
				}
				if (jObj.has("email")) {
					email = jObj.getString("email");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getEmail() {
		return email;
	}

	public boolean isBind() {
		return isBind;
	}
}
