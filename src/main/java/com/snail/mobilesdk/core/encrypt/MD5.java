/*
 * Delegates to MD5Helper.getMD5Str for the hex digest of a string.
 */
package com.snail.mobilesdk.core.encrypt;

/**
 * 字符串的 MD5 (十六进制)
 */
public class MD5 {

    public static String encrypt(String str) {
        return MD5Helper.getMD5Str(str);
    }
}
