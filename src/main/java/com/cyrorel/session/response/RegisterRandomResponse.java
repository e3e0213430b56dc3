/*
 * Parses the reply of an account registration with generated credentials. On success it keeps the
 * returned account, the "password" value as pwd, and aid. Each stays null when the reply fails or
 * lacks that key.
 */
package com.cyrorel.session.response;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRandomResponse extends AbstractBaseResponse {

	private String account;

	private String pwd;

	private String aid;

	public RegisterRandomResponse(String json) {
		setResponseJson(json);
		try {
			if (getCode() == 1) {
				JSONObject jObj = new JSONObject(json);
				if (jObj.has("account")) {
					account = jObj.getString("account");
				}
				if (jObj.has("password")) {
					pwd = jObj.getString("password");
				}
				if (jObj.has("aid")) {
					aid = jObj.getString("aid");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getAccount() {
		return account;
	}

	public String getAid() {
		return aid;
	}

	public String getPwd() {
		return pwd;
	}
}
