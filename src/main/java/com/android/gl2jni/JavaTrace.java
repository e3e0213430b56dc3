/*
 * Sends formatted trace text either to native code through GL2JNILib.javatrace or to the class
 * logger, and URL-encodes a string as UTF-8 for callers.
 */
package com.android.gl2jni;

import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class JavaTrace {
	private static final Logger LOGGER = LoggerFactory.getLogger(JavaTrace.class);
	public static void GuiTrace(int id, String format, Object... obj) {
		// The channel id is shifted by 10 before reaching native code, so id 0 arrives as 10 and
		// id 5 as 15.
		GL2JNILib.javatrace(10 + id, String.format(format, obj));
	}

	public static void LogD(String subtag, String format, Object... obj) {
		LOGGER.debug(subtag, String.format(format, obj));
	}

	/**
	 * 以 UTF-8 对字符串进行 URL 编码
	 * @param str xml字符串
	 * @return 编码后字符串
	 */
	public static String getUTF8XMLString(String str) {
		StringBuffer sb = new StringBuffer();
		sb.append(str);
		String xmltmp = "";
		try {
			xmltmp =  URLEncoder.encode(new String(sb.toString().getBytes("UTF-8")), "UTF-8");
			LOGGER.debug("utf-8 \u7f02\u682b\u721c\u951b\ufffd" + xmltmp);
		} catch (UnsupportedEncodingException e) {
			LOGGER.error(e, "getUTF8XMLString error");
		}
		// If UnsupportedEncodingException is thrown, the empty string set above is returned
		// instead of an encoded value.
		return xmltmp;
	}
}
