package com.sdk.define;

public enum GameLoginType {
	LOGIN_TYPE_ACCOUNT,//account login
	LOGIN_TYPE_KEY,//key login
	/**
	 * End marker, not a login type; its ordinal equals the number of real types.
	 */
	LOGIN_TYPE_MAX
}
