/*
 * Encrypts a string with DES into URL-encoded Base64. The cipher transformation, key and IV text
 * come from Loader.desEn with arguments 0, 1 and 2. A null input gives null.
 */
package com.cyrorel.util;

import android.util.Base64;

import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DESUtil {

	/**
	 * @param str
	 *            需加密的字符串
	 * @return 加密后base64转码字符串
	 */
	public static String encode(String str) {
		if (str != null) {
			try {
				String key = Loader.desEn(1);
				DESKeySpec dks = new DESKeySpec(key.getBytes());
				SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES_ALGORITHM);
				SecretKey secretKey = keyFactory.generateSecret(dks);

				String enc = Loader.desEn(0);
				Cipher cipher = Cipher.getInstance(enc);
				String wise = Loader.desEn(2);
				IvParameterSpec iv = new IvParameterSpec(wise.getBytes());
				cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
				// The plaintext is encoded as UTF-8. The Base64 output has no line wraps, so URL
				// encoding then only has to escape characters such as '+', '/' and '='.
				byte[] bytes = cipher.doFinal(str.getBytes("utf-8"));

				// BASE64Encode
				String res = Base64.encodeToString(bytes, Base64.NO_WRAP);
				return URLEncoder.encode(res, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
				return str;
			}
		}
		return null;
	}

	private static final String DES_ALGORITHM = "DES";
}
