package com.naver.glink.android.sdk.api.streaming;

import java.util.List;

/**
 * The streaming home: the popular streamers, live ones first.
 */
public class StreamingHomeResponse {

	public static class Streamer {
		public String streamerId;
		public String nickName;
		public String profileImageUrl;
		public boolean live;
	}

	public List<Streamer> streamers;
}
