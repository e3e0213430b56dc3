package com.naver.glink.android.sdk.api.requests;

import com.naver.glink.android.sdk.GlinkSdk;

public class ApiRequests {

	public static final UserInfoRequest userRequest = new UserInfoRequest();

	/** The cafe the requests go to: the community id in the global SDK. */
	public static int getCafeId() {
		GlinkSdk sdk = GlinkSdk.getInstance();
		return sdk.isPlugMode() ? sdk.plug.id : sdk.cafe.id;
	}
}
