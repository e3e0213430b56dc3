package com.naver.plug.android.core.api.request;

import java.util.Locale;

public class RequestHelper {

	/** The system language as the API names it, e.g. "en", "ko", "zh-TW". */
	public static String getSystemLangCode() {
		Locale locale = Locale.getDefault();
		if ("zh".equals(locale.getLanguage())) {
			return "TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry()) ? "zh-TW" : "zh-CN";
		}
		return locale.getLanguage();
	}
}
