package com.sdk.define;

/**
 * Login status sent to native code as the ordinal. Failure (1) and cancel (2) are sent as
 * literals by NxPlatForm.
 */
public enum PlatformLoginResult {
	SNAIL_LOGIN_STATUS_SUCCESS,
}
