/*
 * Fetches the signed-in member's info from "/me" and keeps the last successful answer on the
 * instance. ApiRequests holds one shared instance, so every reader of getCachedResponse sees the
 * same value.
 */
package com.naver.glink.android.sdk.api.requests;

import android.content.Context;
import android.support.annotation.NonNull;

import com.naver.glink.android.sdk.api.Responses;
import com.naver.plug.android.core.api.PlugError;
import com.naver.plug.android.core.api.request.Request;
import com.naver.plug.android.core.api.request.RequestListener;

/**
 * The signed-in member's info; the last answer is kept until clearCache.
 */
public class UserInfoRequest extends Request<UserInfoRequest.UserInfo> {

	public static class UserInfo {
		public String userId;
		public int memberNo;
		public String nickname;
		public String profileImageUrl;
	}

	/**
	 * Null until a request succeeds, and null again after clearCache.
	 */
	private UserInfo cached;

	UserInfoRequest() {
		super("GET", "/me", UserInfo.class);
	}

	public UserInfo getCachedResponse() {
		return cached;
	}

	public void clearCache() {
		cached = null;
	}

	@Override
	public void execute(Context context, final RequestListener<UserInfo> listener) {
		// The caller's listener is wrapped so the answer is cached before the caller hears of it.
		// A null listener is allowed, and then the request only fills the cache.
		super.execute(context, new RequestListener<UserInfo>() {
			@Override
			public void onSuccess(@NonNull UserInfo response) {
				cached = response;
				if (listener != null) {
					listener.onSuccess(response);
				}
			}

			@Override
			public void onFinally(UserInfo response, PlugError error) {
				if (listener != null) {
					listener.onFinally(response, error);
				}
			}
		});
	}

	/** Whether the video has been encoded, and where it plays. */
	public static Request<Responses.VideoInfo> getVideoInfo(String vid) {
		return new Request<>("GET", "/videos/" + vid, Responses.VideoInfo.class);
	}
}
