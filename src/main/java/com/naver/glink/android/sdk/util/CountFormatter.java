package com.naver.glink.android.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.NumberFormat;

/**
 * Texts for counts and mentions.
 */
public class CountFormatter {

	public static boolean isEmpty(String s) {
		return TextUtils.isEmpty(s) || s.trim().length() == 0;
	}

	/** Counts above max show as max with a plus: 1200 with max 999 gives "999+". */
	public static CharSequence format(Context context, int count, int max) {
		if (count > max) {
			return NumberFormat.getInstance().format(max) + "+";
		}
		return NumberFormat.getInstance().format(count);
	}

	/** The count with grouping: 12345 gives "12,345". */
	public static CharSequence formatCount(Context context, int count) {
		return NumberFormat.getInstance().format(count);
	}

	/** The text a mention shows: "@" and the mentioned member's name. */
	public static String formatMention(String name) {
		return "@" + name;
	}
}
