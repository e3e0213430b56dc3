/*
 * An event is filled through the setters and putParams, then send posts it to "/stats" as request
 * parameters, with no listener for the answer. JackpotEventInfo holds fixed action, scene and
 * classifier triples for known events.
 */
package com.naver.glink.android.sdk.statistics.jackpot;

import android.content.Context;

import com.naver.plug.android.core.api.request.Request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One statistics event: what was done (action), on which screen (scene), by which item kind
 * (classifier), with extra parameters. send hands it to the statistics API.
 */
public class JackpotEvent {

	public enum JackpotEventInfo {
		/**
		 * A tap on an article's image or video.
		 */
		ARTICLE_MEDIA("click_media", "article", "media");

		private final String action;
		private final String sceneId;
		private final String classifier;

		JackpotEventInfo(String action, String sceneId, String classifier) {
			this.action = action;
			this.sceneId = sceneId;
			this.classifier = classifier;
		}

		public String getAction() {
			return action;
		}

		public String getSceneId() {
			return sceneId;
		}

		public String getClassifier() {
			return classifier;
		}
	}

	private String action;
	private String sceneId;
	private String classifier;
	/**
	 * LinkedHashMap keeps the order in which parameters were put, so send adds them in that order;
	 * putting a key again replaces its value.
	 */
	private final Map<String, Object> params = new LinkedHashMap<>();

	public void setAction(String action) {
		this.action = action;
	}

	public void setSceneId(String sceneId) {
		this.sceneId = sceneId;
	}

	public void setClassifier(String classifier) {
		this.classifier = classifier;
	}

	public void putParams(Map<String, Object> map) {
		params.putAll(map);
	}

	public void send(Context context) {
		Request<Object> request = new Request<Object>("POST", "/stats", Object.class)
			.param("action", action)
			.param("sceneId", sceneId)
			.param("classifier", classifier);
		// Extra parameters go after action, sceneId and classifier.
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			request.param(entry.getKey(), entry.getValue());
		}
		request.execute(context);
	}
}
