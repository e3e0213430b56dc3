package com.cyrorel.onestore.helper;

import org.json.JSONObject;

/**
 * Reads the ONE store plugin's JSON replies.
 */
public class JsonConverter {

	/** The reply as a Response, or null when the text is not a reply with a result. */
	public Response fromJson(String json) {
		try {
			JSONObject o = new JSONObject(json);
			JSONObject r = o.getJSONObject("result");
			Response response = new Response();
			response.method = o.optString("method", null);
			response.result = new Response.Result();
			response.result.code = r.optString("code", null);
			response.result.message = r.optString("message", null);
			response.result.txid = r.optString("txid", null);
			response.result.receipt = r.optString("receipt", null);
			return response;
		} catch (Exception e) {
			return null;
		}
	}
}
