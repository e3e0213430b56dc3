package com.cyrorel.session.response;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdResponse extends AbstractBaseResponse {

	private String errorMsg;

	public ModifyPwdResponse(String json) {
		setResponseJson(json);
		try {
			JSONObject jObj = new JSONObject(json);
			if (jObj.has("errorMsg")) {
				errorMsg = jObj.getString("errorMsg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The server's detail of why the change failed; null when it sent none.
	 */
	public String getErrorMsg() {
		return errorMsg;
	}
}
