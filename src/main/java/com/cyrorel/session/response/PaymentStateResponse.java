/*
 * Builds the list of payment platforms for the current game from a reply that skips the shared
 * code handling. "game" maps game ids to comma-separated indexes, and "platforms" maps each index
 * to a platform object whose text is parsed again by Platform.
 */
package com.cyrorel.session.response;

import com.cyrorel.data.DataCache;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentStateResponse {

	private String[] indexs;

	private Map<String, Platform> platforms;

	public PaymentStateResponse(String json) {
		DataCache dataCache = DataCache.getInstance();
		try {
			if (json != null && !json.equals("")) {
				JSONObject jObj = new JSONObject(json);
				JSONObject game = jObj.getJSONObject("game");
				JSONObject platform = jObj.getJSONObject("platforms");
				// Example: game {"g1":"2,5"} with gameId g1 and platforms holding only "2" gives
				// indexs ["2","5"] but a one-entry map. Entries are not trimmed. With empty json,
				// or no entry for the game, both fields stay null.
				if (game.has(dataCache.gameId)) {
					indexs = game.getString(dataCache.gameId).split(",");
				}
				if (indexs != null) {
					platforms = new HashMap<String, Platform>();
					for (String index : indexs) {
						if (platform.has(index)) {
							platforms.put(index, new Platform(platform.getString(index)));
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String[] getIndexs() {
		return indexs;
	}

	public Map<String, Platform> getPlatforms() {
		return platforms;
	}

	public class Platform {

		private int platformId;

		private String name;

		public Platform(String json) {
			try {
				JSONObject jObj = new JSONObject(json);
				platformId = jObj.getInt("platformId");
				name = jObj.getString("name");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public String getName() {
			return name;
		}

		public int getPlatformId() {
			return platformId;
		}

	}
}
