/*
 * Carries a loaded streaming's id, title, streamer nickname and its chat, like and report
 * authorities between Android components as a Parcelable. The response constructor copies these
 * fields. writeToParcel and the Parcel constructor must keep the same field order, and each
 * authority travels as a flag byte followed by its error message.
 */
package com.naver.glink.android.sdk.ui.streaming.viewer;

import android.os.Parcel;
import android.os.Parcelable;

import com.naver.glink.android.sdk.api.streaming.StreamingResponse;

/**
 * The streaming being watched. b is its id, j what this viewer may do in it.
 */
public class WatchingStreaming implements Parcelable {

	/** What an id given to the loader names. */
	public enum Type {
		STREAMING, STREAMER
	}

	public final String b;
	public final StreamingResponse.Authorities j;
	public final String title;
	public final String nickName;

	public WatchingStreaming(StreamingResponse response) {
		b = response.streamingId;
		j = response.authorities;
		title = response.title;
		nickName = response.nickName;
	}

	/**
	 * Reads in exactly the order writeToParcel wrote, so swapping any two reads would shift every
	 * later value. The authorities are rebuilt as new objects, so after unparcelling j and its
	 * three entries are never null.
	 */
	protected WatchingStreaming(Parcel in) {
		b = in.readString();
		title = in.readString();
		nickName = in.readString();
		j = new StreamingResponse.Authorities();
		j.chat = readAuthority(in);
		j.like = readAuthority(in);
		j.report = readAuthority(in);
	}

	private static StreamingResponse.Authority readAuthority(Parcel in) {
		StreamingResponse.Authority authority = new StreamingResponse.Authority();
		// Any non-zero byte counts as able. writeAuthority only ever writes 0 or 1.
		authority.able = in.readByte() != 0;
		authority.errorMessage = in.readString();
		return authority;
	}

	private static void writeAuthority(Parcel dest, StreamingResponse.Authority authority) {
		// A missing authority is written as not able with a null message, so it comes back as a
		// non-null Authority whose able is false.
		dest.writeByte((byte) (authority != null && authority.able ? 1 : 0));
		dest.writeString(authority == null ? null : authority.errorMessage);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(b);
		dest.writeString(title);
		dest.writeString(nickName);
		writeAuthority(dest, j.chat);
		writeAuthority(dest, j.like);
		writeAuthority(dest, j.report);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<WatchingStreaming> CREATOR = new Creator<WatchingStreaming>() {
		@Override
		public WatchingStreaming createFromParcel(Parcel in) {
			return new WatchingStreaming(in);
		}

		@Override
		public WatchingStreaming[] newArray(int size) {
			return new WatchingStreaming[size];
		}
	};
}
