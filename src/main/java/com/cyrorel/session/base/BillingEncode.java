/*
 * Hex encoding helpers. MD5 returns the uppercase hex MD5 digest of a string's UTF-8 bytes, or ""
 * on any exception. enCode hex-encodes a string's bytes in the charset named by its second
 * argument, two uppercase characters per byte.
 */
package com.cyrorel.session.base;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class BillingEncode {
    /**
     * Lookup tables indexed by a nibble value from 0 to 15.
     */
    private static final char[] DIGITS_LOWER = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    private static final char[] DIGITS_UPPER = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    public static String MD5(String string) {
        byte[] hash;
        try {
            // A null string throws NullPointerException, which the last catch turns into "".
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        } catch (Exception e) {
            return "";
        }
        return new String(toHex(hash, false));
    }

    public static String enCode(String userId, String appId) {
        String result = "";
        try {
            // appId is used as a charset name; an unknown name throws before the loop, so the
            // result stays "".
            byte[] uData = userId.getBytes(appId);
            if (uData != null) {
                int len = uData.length;
                for (int i = 0; i < len; i++) {
                    int position = (int) uData[i];
                    // + binds tighter than &, so this is position & 0xFF, which maps a negative
                    // byte to 128–255; e.g. byte -1 becomes 255 and then "ff".
                    position = position < 0 ? position & 0x7F + 128 : position;
                    String hexString = Integer.toHexString(position);
                    // Pads single digits so each byte takes two characters; e.g. 10 gives "a",
                    // then "0a", then "0A".
                    if (hexString.length() < 2) {
                        hexString = "0" + hexString;
                    }
                    hexString = hexString.toUpperCase(Locale.getDefault());
                    result += hexString;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static char[] toHex(byte[] data, boolean toLowerCase) {
        char[] toDigits = toLowerCase ? DIGITS_LOWER : DIGITS_UPPER;
        final int l = data.length;
        // Two output characters per input byte.
        final char[] out = new char[l << 1];
        for (int i = 0, j = 0; i < l; i++) {
            // Masking before the unsigned shift keeps the index within 0–15 for negative bytes;
            // byte 0xAB yields 'A' then 'B'.
            out[j++] = (char) toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = (char) toDigits[0x0F & data[i]];
        }
        return out;
    }
}
