package com.cyrorel.onestore.helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON command packets that OneStorePage hands to the ONE store plugin's
 * sendCommandRequest.
 */
public class CommandBuilder {

	/**
	 * The "item_use" command: marks the given products of the app as used (consumed), so they can
	 * be bought again.
	 */
	public String itemUse(String appId, String[] productIds) {
		try {
			JSONArray products = new JSONArray();
			if (productIds != null) {
				for (String id : productIds) {
					products.put(id);
				}
			}
			JSONObject param = new JSONObject();
			param.put("appid", appId);
			param.put("product_id", products);
			JSONObject packet = new JSONObject();
			packet.put("method", "item_use");
			packet.put("param", param);
			return packet.toString();
		} catch (JSONException e) {
			return null;
		}
	}
}
