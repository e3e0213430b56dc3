/*
 * Turns a server JSON reply into a result code and a display message, and is the shared base of
 * the response subclasses. Each subclass constructor calls setResponseJson first and reads its own
 * fields only when getCode() is 1, the success value. Any other code replaces the message with a
 * localized error text, while the raw server text stays in originalMessage.
 */
package com.cyrorel.session.response;

import android.text.TextUtils;

import com.cyrorel.util.Res;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractBaseResponse {

	private int code;

	private String message = "";

	private String originalMessage = "";

	/**
	 * Uses the "error_<code>" string resource when one exists. Otherwise code 1005 with server
	 * text "bad" gives the "error" string followed by "1005\nbad".
	 */
	private String getErrorMsg(int code) {
		String key = "error_" + code;
		if (Res.getStringId(key) == 0) {
			if (!TextUtils.isEmpty(originalMessage)) {
				return Res.getString("error") + code + "\n" + originalMessage;
			} else {
				return Res.getString("error") + code;
			}
		} else {
			return Res.getString(key);
		}
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getResponseMessage() {
		return originalMessage;
	}

	protected void setCode(int code) {
		this.code = code;
	}

	protected void setMessage(String message) {
		this.message = message;
	}

	protected void setResponseJson(String json) {
		try {
			JSONObject jObj = new JSONObject(json);
			// Later keys override earlier ones: msgcode beats code, which beats result. A present
			// status wins over all three, giving 1 for "success" and 0 for anything else. Likewise
			// "message" overrides "msg".
			if (jObj.has("result")) {

				code = jObj.getInt("result");
			}

			if (jObj.has("code")) {
				code = jObj.getInt("code");
			}

			if (jObj.has("msgcode")) {
				code = jObj.getInt("msgcode");
			}

			if(jObj.has("status")) {
				if(jObj.getString("status").equals("success")) {
					code = 1;
				} else {
					code = 0;
				}
			}

			if (jObj.has("msg")) {
				message = jObj.getString("msg");
			}

			if (jObj.has("message")) {
				message = jObj.getString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		originalMessage = message;
		if (getCode() != 1) {
			message = getErrorMsg(code);
		}
	}
}
