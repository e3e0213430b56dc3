/*
 * Parses a successful user profile reply into account, alias, email, phone and flags that say
 * whether each contact is verified. Missing keys or a failed reply leave the strings null and the
 * flags false.
 */
package com.cyrorel.session.response;

import com.cyrorel.data.DataCache;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoResponse extends AbstractBaseResponse {

	private String account;

	private boolean isEmailAuthed;

	private String email;

	private boolean isMobileAuthed;

	private String mobile;

	private String alias;
	
	private boolean bindMobileSwitch = false;

	public UserInfoResponse(String json) {
		setResponseJson(json);
		try {
			if (getCode() == 1) {
				JSONObject jObj = new JSONObject(json);
				if (jObj.has("account")) {
					account = jObj.getString("account");
				}
				if (jObj.has("emailAuth")) {
					// Only the exact string "1" counts as verified; phoneAuth below follows the
					// same rule.
					isEmailAuthed = jObj.getString("emailAuth").equals("1");
				}
				if (jObj.has("email")) {
					email = jObj.getString("email");
				}
				if (jObj.has("phoneAuth")) {
					isMobileAuthed = jObj.getString("phoneAuth").equals("1");
				}
				if (jObj.has("phone")) {
					mobile = jObj.getString("phone");
				}
				if (jObj.has("alias")) {
					alias = jObj.getString("alias");
				}
				if (jObj.has("bindMobileSwitch")) {
					bindMobileSwitch = jObj.getBoolean("bindMobileSwitch");
				} 
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getAccount() {
		return account;
	}

	public String getAlias() {
		return alias;
	}

	public String getEmail() {
		return email;
	}

	public String getMobile() {
		return mobile;
	}

	/**
	 * True only when both the cached isShowBindMobile setting and the server's bindMobileSwitch
	 * are on. The cache is read on each call, not at parse time.
	 */
	public boolean isBindMobileShow() {
		if (!DataCache.getInstance().isShowBindMobile) {
			return false;
		}
		return bindMobileSwitch;
	}

	public boolean isEmailBound() {
		return isEmailAuthed;
	}

	public boolean isMobileBound() {
		return isMobileAuthed;
	}
}
