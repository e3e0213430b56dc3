/*
 * Builds a spannable copy of a text with one foreground colour span over each case-insensitive
 * occurrence of a keyword, found by a linear region scan.
 */
package com.naver.glink.android.sdk.ui.articles;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;


public class ArticleHighlighter {

	/** Colours every place the keyword appears in the text, ignoring case. */
	public static CharSequence highlight(String text, String keyword, int color) {
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
			return text;
		}
		SpannableString result = new SpannableString(text);
		int index = indexOfIgnoreCase(text, keyword, 0);
		while (index != -1) {
			result.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The next search starts after the match, so matches never overlap: "aAa" with keyword
			// "aa" gets a single span from 0 to 2.
			index = indexOfIgnoreCase(text, keyword, index + keyword.length());
		}
		return result;
	}

	private static int indexOfIgnoreCase(String text, String keyword, int from) {
		for (int i = from; i <= text.length() - keyword.length(); i++) {
			if (text.regionMatches(true, i, keyword, 0, keyword.length())) {
				return i;
			}
		}
		return -1;
	}
}
