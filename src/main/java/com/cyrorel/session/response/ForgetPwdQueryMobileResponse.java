/*
 * Parses the reply that tells whether an account has a bound mobile. On success isBind is true
 * only when bindState is the string "1", and mobile holds the returned number; otherwise mobile
 * stays null.
 */
package com.cyrorel.session.response;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdQueryMobileResponse extends AbstractBaseResponse {

	private String mobile;

	private boolean isBind;

	public ForgetPwdQueryMobileResponse(String json) {
		setResponseJson(json);
		try {
			if (getCode() == 1) {
				JSONObject jObj = new JSONObject(json);
				if (jObj.has("bindState")) {
					isBind = jObj.getString("bindState").equals("1");
				}
				if (jObj.has("mobile")) {
					mobile = jObj.getString("mobile");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getMobile() {
		return mobile;
	}

	public boolean isBind() {
		return isBind;
	}

}
