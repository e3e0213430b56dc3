package com.naver.glink.android.sdk.api.streaming;

/**
 * A live streaming as the API sends it, with what this viewer may do in it.
 */
public class StreamingResponse {

	public static class Authority {
		public boolean able;
		/** Why not, when not able. */
		public String errorMessage;
	}

	public static class Authorities {
		public Authority chat;
		public Authority like;
		public Authority report;
	}

	public String streamingId;
	public String streamerId;
	public String nickName;
	public String title;
	public boolean live;
	public Authorities authorities;
}
