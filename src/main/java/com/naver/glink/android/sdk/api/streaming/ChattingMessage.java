/*
 * Holds one chat message as plain fields. The type stays a raw string, and getType maps it onto
 * MessageType. copy, writeToParcel and the Parcel constructor each handle all seven fields, so a
 * new field must be added to all three.
 */
package com.naver.glink.android.sdk.api.streaming;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A live chat message: a text, or a like reaction. It is sent through the API, shared with the
 * other viewers through Kaleido as JSON, and handed to dialogs as a Parcelable.
 */
public class ChattingMessage implements Parcelable {

	public enum MessageType {
		UNKNOWN, TEXT, REACTION
	}

	public String streamingMessageId;
	public String nickName;
	public String contents;
	public String profileImageUrl;
	public String type;
	public boolean deleted;
	/** Written by this viewer. */
	public boolean own;

	public ChattingMessage() {
	}

	/**
	 * Matches the string against each enum name exactly. A null, lowercase or unknown type gives
	 * UNKNOWN rather than an exception as MessageType.valueOf would.
	 */
	public MessageType getType() {
		for (MessageType messageType : MessageType.values()) {
			if (messageType.name().equals(type)) {
				return messageType;
			}
		}
		return MessageType.UNKNOWN;
	}

	public ChattingMessage copy() {
		ChattingMessage copy = new ChattingMessage();
		copy.streamingMessageId = streamingMessageId;
		copy.nickName = nickName;
		copy.contents = contents;
		copy.profileImageUrl = profileImageUrl;
		copy.type = type;
		copy.deleted = deleted;
		copy.own = own;
		return copy;
	}

	/**
	 * Reads in exactly the order writeToParcel writes. The two booleans come back from bytes, and
	 * any non-zero byte means true.
	 */
	protected ChattingMessage(Parcel in) {
		streamingMessageId = in.readString();
		nickName = in.readString();
		contents = in.readString();
		profileImageUrl = in.readString();
		type = in.readString();
		deleted = in.readByte() != 0;
		own = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(streamingMessageId);
		dest.writeString(nickName);
		dest.writeString(contents);
		dest.writeString(profileImageUrl);
		dest.writeString(type);
		// Booleans are written as one byte each, 1 or 0.
		dest.writeByte((byte) (deleted ? 1 : 0));
		dest.writeByte((byte) (own ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ChattingMessage> CREATOR = new Creator<ChattingMessage>() {
		@Override
		public ChattingMessage createFromParcel(Parcel in) {
			return new ChattingMessage(in);
		}

		@Override
		public ChattingMessage[] newArray(int size) {
			return new ChattingMessage[size];
		}
	};
}
