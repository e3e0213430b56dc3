package com.naver.glink.android.sdk.util;

import android.net.Uri;
import android.text.TextUtils;

public class UriHelper {

	/** Parses the text; null or empty text gives Uri.EMPTY instead of an exception. */
	public static Uri parse(String s) {
		return TextUtils.isEmpty(s) ? Uri.EMPTY : Uri.parse(s.trim());
	}

	/** Like parse, but a text with no scheme is taken as an http address. */
	public static Uri toUri(String s) {
		Uri uri = parse(s);
		if (uri != Uri.EMPTY && uri.getScheme() == null) {
			uri = Uri.parse("http://" + s.trim());
		}
		return uri;
	}
}
