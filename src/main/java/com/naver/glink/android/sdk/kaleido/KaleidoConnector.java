/*
 * Keeps two static connection objects, one per login kind, and routes every public call to the one
 * that currentConnection picks from the login mode. connect2 fetches the user from cache or the
 * network, or takes null when logged out, and connects with that id; if already connected, it
 * hands back the existing client. On login events each connection rebuilds its workspace key, and
 * when the key changes it reconnects and posts ConnectionResult2 events before and after.
 */
package com.naver.glink.android.sdk.kaleido;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.api.requests.ApiRequests;
import com.naver.glink.android.sdk.api.requests.UserInfoRequest;
import com.naver.glink.android.sdk.login.LoginHelper;
import com.naver.glink.android.sdk.util.Logger2;
import com.naver.glink.android.sdk.util.bus.EventBus;
import com.naver.kaleido.Authentication;
import com.naver.kaleido.KaleidoClient;
import com.naver.kaleido.KaleidoConfig;
import com.naver.kaleido.NaverOauth;
import com.naver.kaleido.Neoid;
import com.naver.plug.android.core.api.request.RequestListener;
import com.squareup.otto.Subscribe;

public class KaleidoConnector {
	private static final Logger2 LOG = Logger2.forTag(KaleidoConnector.class.getSimpleName());

	/** neoid 서비스를 위한 kaleido 접속 객체*/
	private static final AbstractKaleidoConnection neoIdConnection = new AbstractKaleidoConnection() {
		@Override
		Authentication createAuthentication() {
			// A non-empty access token yields credentials built from SDK config and the community
			// consumer key; otherwise anonymous authentication is used.
			final String accessToken = LoginHelper.getInstance().getAccessToken();
			if (!TextUtils.isEmpty(accessToken)) {
				final String kaleidoNeoIdServiceId = GlinkSdk.getConfig().kaleidoNeoIdServiceId;
				final String kaleidoNeoIdServiceKey = GlinkSdk.getConfig().kaleidoNeoIdServiceKey;
				final String neoIdConsumerKey = GlinkSdk.getInstance().communityCredentials.key;
				return new Neoid(kaleidoNeoIdServiceId, kaleidoNeoIdServiceKey, neoIdConsumerKey, accessToken, null);
			} else {
				return Neoid.Anonymous();
			}
		}

		@Override
		@Subscribe
		public void onLoginChanged(LoginHelper.LoginEvent loginEvent) {
			if (loginEvent == null)
				return;

			// Login changes are ignored until a client exists, since reconnect needs one to
			// replace.
			if (getClient() == null)
				return;

			fetchUser(GlinkSdk.getContext(), new RequestListener<UserInfoRequest.UserInfo>() {
				@Override
				public void onSuccess(@NonNull UserInfoRequest.UserInfo response) {
					// A logged-out user reaches here with a null response, so userId is null.
					final String userId = response == null ? null : response.userId;
					if (!buildWorkspaceKey(userId).equals(workspaceKey)) {
						// The first event carries true and no client; the second, posted only if
						// reconnect returns true, carries false and the new client.
						EventBus.post(new ConnectionResult2(true, null));

						if (reconnect(userId)) {
							EventBus.post(new ConnectionResult2(false, getClient()));
						}
					}
				}
			});
		}

		@Override
		String getLocalWorkspaceKey() {
			return GlinkSdk.getConfig().kaleidoGlobalWorkspaceKey;
		}

		@Override
		String buildWorkspaceKey(String userId) {
			// With serverType name S, userId u1 and package p, the key is "plug:S:u1:p"; a null
			// userId is concatenated as the text "null".
			String envPrefix = GlinkSdk.getInstance().serverType.name() + ":";
			return "plug:" + envPrefix + userId + ":" + GlinkSdk.getContext().getPackageName();
		}
	};

	/** 카페 서비스를 위한 kaleido 접속 객체*/
	private static final AbstractKaleidoConnection oauthConnection = new AbstractKaleidoConnection() {
		@Override
		Authentication createAuthentication() {
			final String accessToken = LoginHelper.getInstance().getAccessToken();
			if (!TextUtils.isEmpty(accessToken)) {
				return new NaverOauth(accessToken, null);
			} else {
				return NaverOauth.Anonymous();
			}

		}

		@Override
		@Subscribe
		public void onLoginChanged(LoginHelper.LoginEvent loginEvent) {
			if (loginEvent == null)
				return;

			if (getClient() == null)
				return;

			fetchUser(GlinkSdk.getContext(), new RequestListener<UserInfoRequest.UserInfo>() {
				@Override
				public void onSuccess(@NonNull UserInfoRequest.UserInfo response) {
					final String userId = response == null ? null : response.userId;
					if (!buildWorkspaceKey(userId).equals(workspaceKey)) {
						EventBus.post(new ConnectionResult2(true, null));

						if (reconnect(userId)) {
							EventBus.post(new ConnectionResult2(false, getClient()));
						}
					}
				}
			});
		}

		@Override
		String getLocalWorkspaceKey() {
			// Unlike the other connection, which takes the global workspace key from config, this
			// one uses the local key.
			return GlinkSdk.getConfig().kaleidoLocalWorkspaceKey;
		}

		@Override
		String buildWorkspaceKey(String userId) {
			// Same layout as the other key but with the prefix "glink:", so the two connections
			// never build the same workspace key.
			String envPrefix = GlinkSdk.getInstance().serverType.name() + ":";
			return "glink:" + envPrefix + userId + ":" + GlinkSdk.getContext().getPackageName();
		}
	};

	/**
	 * kaleido로부터 접속 되었을 때의 callback
	 */
	public interface ConnectCallback {
		void onConnected(KaleidoClient client);
	}

	/**
	 * 현재 로그인된 사용자의 정보로 kaleido 서버에 접속한다. <br>
	 * - accessToken 정보로 인증 정보를 생성한다 <br>
	 * - userId + packageName으로 구성된 workspaceKey로 객체를 접근 <br>
	 * - 이미 접속되어 있으면 현재 kaleidoClient 객체를 그대로 전달한다.
	 * @param connectCallback 접속된 kaleidoClient 객체를 전달받는 콜백
	 */
	public static void connect2(final Activity activity, final ConnectCallback connectCallback) {
		if (activity == null) return;

		// The environment is set before any connection is made; test mode leaves it unchanged.
		if (!GlinkSdk.isTestMode()) {
			KaleidoConfig.setEnvironment("real");
		}

		LOG.debug("connect(). isConnected ? " + currentConnection().isConnected());

		if (!currentConnection().isConnected()) {
			// connect blocks the thread that runs this callback until the connection completes;
			// the callback receives null if connecting fails.
			fetchUser(activity, new RequestListener<UserInfoRequest.UserInfo>() {
				@Override
				public void onSuccess(@NonNull UserInfoRequest.UserInfo response) {
					final String userId = response == null ? null : response.userId;
					KaleidoClient kaleidoClient = currentConnection().connect(activity, userId);
					if (connectCallback != null) {
						connectCallback.onConnected(kaleidoClient);
					}
				}
			});

		} else {
			if (connectCallback != null) {
				connectCallback.onConnected(currentConnection().getClient());
			}
		}
	}

	/**
	 * kaleido와 접속을 해제한다.
	 */
	public static void disconnect() {
		currentConnection().disconnect();
	}

	/**
	 * Kaleido 서버와 데이터를 강제적으로 동기화를 발생한다.
	 */
	public static void sync() {
		currentConnection().sync();
	}

	/**
	 * Logged-out users get onSuccess(null) at once; logged-in users get the cached user info when
	 * present, otherwise the result of a user info request.
	 */
	static void fetchUser(Context context, final RequestListener<UserInfoRequest.UserInfo> listener) {
		if (LoginHelper.getInstance().isLogin(context)) {

			UserInfoRequest.UserInfo response = ApiRequests.userRequest.getCachedResponse();
			if (response != null) {
				listener.onSuccess(response);
				return;
			}

			ApiRequests.userRequest.execute(context, new RequestListener<UserInfoRequest.UserInfo>() {
				@Override
				public void onSuccess(@NonNull UserInfoRequest.UserInfo response) {
					listener.onSuccess(response);
				}
			});

		} else {
			listener.onSuccess(null);
		}
	}

	/**
	 * 로그인 방식에 따라 사용할 kaleido 접속 객체를 선택한다.
	 */
	private static AbstractKaleidoConnection currentConnection() {
		// The choice is made on each call, so a change of login mode redirects later calls while
		// the other connection's client stays as it was.
		return GlinkSdk.isNaverLogin() ? oauthConnection : neoIdConnection;
	}

	/**
	 * 로그인 변경으로 재접속할 때 bus로 전달되는 이벤트.
	 */
	public static class ConnectionResult2 {
		public boolean connected;
		public KaleidoClient client;

		public ConnectionResult2(boolean connected, KaleidoClient client) {
			this.connected = connected;
			this.client = client;
		}
	}
}
