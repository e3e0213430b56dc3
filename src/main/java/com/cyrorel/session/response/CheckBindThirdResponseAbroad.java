/*
 * Reads which linked accounts a user has from the "data" array of a successful reply. Each getter
 * returns 1 or 0 rather than a boolean.
 */
package com.cyrorel.session.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckBindThirdResponseAbroad extends AbstractBaseResponse {

	private int isBindVK = 0;

	private int isBindGoogle = 0;

	private int isBindFacebook = 0;

	public CheckBindThirdResponseAbroad(String json) {
		setResponseJson(json);
		try {
			if (getCode() == 1) {
				JSONObject jObj = new JSONObject(json);
				if (jObj.has("data")) {
					JSONArray jsonArray = jObj.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						// Only entries with type 4 are checked, and a partnerId matching none of
						// the three values is ignored. An entry lacking type or partnerId throws,
						// which ends the loop but keeps the flags already set.
						int type = item.getInt("type");
						if (type == 4) {
							if (item.getInt("partnerId") == 328) {
								// vk
								isBindVK = 1;
							} else if (item.getInt("partnerId") == 230) {
								// google
								isBindGoogle = 1;
							} else if (item.getInt("partnerId") == 232) {
								// facebook
								isBindFacebook = 1;
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getIsBindFacebook() {
		return isBindFacebook;
	}

	public int getIsBindGoogle() {
		return isBindGoogle;
	}

	public int getIsBindVK() {
		return isBindVK;
	}

}
