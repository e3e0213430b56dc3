package com.naver.glink.android.sdk.api.streaming;

import com.naver.glink.android.sdk.api.Responses;
import com.naver.plug.android.core.api.request.Request;

import java.util.List;

/**
 * The chat of a live streaming: its history, sending, deleting your own messages.
 */
public class ChatApi {

	/** A page of older messages, newest first. */
	public static class MessagesResponse {
		public MetaData metaData;
		public List<ChattingMessage> messages;

		public static class MetaData {
			/** No older messages exist. */
			public boolean last;
			/** Where the next (older) page starts. */
			public String lastTimeStamp;
		}
	}

	public static Request<Responses.w> deleteMessage(String streamingId, String messageId) {
		return new Request<>("DELETE", "/streamings/" + streamingId + "/messages/" + messageId, Responses.w.class);
	}

	public static Request<ChattingMessage> sendMessage(String streamId, ChattingMessage.MessageType type, String text) {
		return new Request<ChattingMessage>("POST", "/streamings/" + streamId + "/messages", ChattingMessage.class)
			.param("type", type.name())
			.param("contents", text);
	}

	/** The page before the time stamp; null for the newest page. */
	public static Request<MessagesResponse> getMessages(String streamId, String timeStamp) {
		return new Request<MessagesResponse>("GET", "/streamings/" + streamId + "/messages", MessagesResponse.class)
			.param("timeStamp", timeStamp);
	}
}
