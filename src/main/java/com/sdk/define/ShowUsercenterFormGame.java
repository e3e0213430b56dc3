package com.sdk.define;

/**
 * Whether the game shows its user-centre button; the ordinal is sent to native code.
 */
public enum ShowUsercenterFormGame {
	USER_CENTER_BTN_SHOW,
	USER_CENTER_BTN_HIDE,
}
