package com.naver.glink.android.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.requests.ApiRequests;
import com.naver.glink.android.sdk.api.requests.UserInfoRequest;
import com.naver.glink.android.sdk.util.DeviceIdUtils;
import com.naver.glink.android.sdk.util.bus.EventBus;
import com.naver.plug.android.core.api.request.Request;
import com.naver.plug.android.core.api.request.RequestListener;

/**
 * Sign-in to the community. The token is kept in memory; each change is posted on the bus as a
 * LoginEvent.
 */
public class LoginHelper {

	public static class LoginEvent {
		public final boolean loggedIn;

		LoginEvent(boolean loggedIn) {
			this.loggedIn = loggedIn;
		}
	}

	/** The login API's answer. */
	public static class LoginResponse {
		public String accessToken;
		public String userId;
	}

	private static final LoginHelper INSTANCE = new LoginHelper();

	private String accessToken;

	public static LoginHelper getInstance() {
		return INSTANCE;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public boolean isLogin(Context context) {
		return !TextUtils.isEmpty(accessToken);
	}

	/** The signed-in user once the user info has been loaded, otherwise null. */
	public UserInfoRequest.UserInfo getUser() {
		return isLogin(null) ? ApiRequests.userRequest.getCachedResponse() : null;
	}

	/** Signs in as the user the settings name, on this device. */
	public void login(final Activity activity) {
		Request<LoginResponse> request = new Request<LoginResponse>("POST", "/login", LoginResponse.class)
			.param("nickname", activity.getString(R.string.glink_login_nickname))
			.param("deviceId", DeviceIdUtils.getDeviceId(activity));
		request.execute(activity, new RequestListener<LoginResponse>() {
			@Override
			public void onSuccess(@NonNull LoginResponse response) {
				accessToken = response.accessToken;
				ApiRequests.userRequest.clearCache();
				// Loads the member's info, which tells the SDK who is signed in.
				ApiRequests.userRequest.execute(activity, null);
				EventBus.post(new LoginEvent(true));
			}
		});
	}
}
