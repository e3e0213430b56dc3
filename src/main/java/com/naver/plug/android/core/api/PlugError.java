package com.naver.plug.android.core.api;

/**
 * Why a request failed: the HTTP status (0 when no answer came) and a message.
 */
public class PlugError {
	public final int code;
	public final String message;

	public PlugError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String toString() {
		return "PlugError(" + code + ", " + message + ")";
	}
}
