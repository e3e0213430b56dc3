/*
 * URL-encodes and decodes strings as UTF-8, one at a time or over whole lists. PrefsHelper relies
 * on it so that ids containing commas survive being joined with commas.
 */
package com.naver.glink.android.sdk.util;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UrlCodec {

    /**
     * Returns null for null, and the input unchanged if encoding throws. Example: "a,b c" becomes
     * "a%2Cb+c".
     */
    public static String encode(String s) {
        String result = null;
        if (s != null) {
            try {
                result = URLEncoder.encode(s, "UTF-8");
            } catch (Exception e) {
                result = s;
            }
        }
        return result;
    }

    /**
     * A null or empty list gives an immutable empty list. Otherwise it returns an unmodifiable
     * list of the encoded values in the same order.
     */
    public static List<String> encodeAll(List<String> ids) {
        List<String> encoded = Collections.emptyList();
        if (ids != null && !ids.isEmpty()) {
            encoded = new ArrayList<>();
            for (String id : ids) {
                encoded.add(UrlCodec.encode(id));
            }
            encoded = Collections.unmodifiableList(encoded);
        }
        return encoded;
    }

    /**
     * Returns null for null. A malformed escape such as a lone "%" makes the decoder throw, and
     * the input is then returned as it is.
     */
    public static String decode(String s) {
        String result = null;
        if (s != null) {
            try {
                result = URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                result = s;
            }
        }
        return result;
    }

    /**
     * Handles null, empty and non-empty lists the same way encodeAll does.
     */
    public static List<String> decodeAll(List<String> ids) {
        List<String> decoded = Collections.emptyList();
        if (ids != null && !ids.isEmpty()) {
            decoded = new ArrayList<>();
            for (String id : ids) {
                decoded.add(UrlCodec.decode(id));
            }
            decoded = Collections.unmodifiableList(decoded);
        }
        return decoded;
    }

}
