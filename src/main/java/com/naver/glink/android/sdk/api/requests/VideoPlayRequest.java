package com.naver.glink.android.sdk.api.requests;

import android.text.TextUtils;

import com.naver.plug.android.core.api.request.Request;

/**
 * Tells the video service that a video started playing (its play count).
 */
public class VideoPlayRequest {

	public static class Result {
		public int playCount;
	}

	/** Null when there is no video id. */
	public static Request<Result> create(String vid) {
		if (TextUtils.isEmpty(vid)) {
			return null;
		}
		return new Request<>("POST", "/videos/" + vid + "/play", Result.class);
	}
}
