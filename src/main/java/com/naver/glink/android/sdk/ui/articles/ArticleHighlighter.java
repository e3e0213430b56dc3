package com.naver.glink.android.sdk.ui.articles;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

public class ArticleHighlighter {

	/** Colours every place the keyword appears in the text, ignoring case. */
	public static CharSequence highlight(String text, String keyword, int color) {
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
			return text;
		}
		SpannableString result = new SpannableString(text);
		String lowerText = text.toLowerCase(Locale.ROOT);
		String lowerKeyword = keyword.toLowerCase(Locale.ROOT);
		int index = lowerText.indexOf(lowerKeyword);
		while (index != -1) {
			result.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			index = lowerText.indexOf(lowerKeyword, index + keyword.length());
		}
		return result;
	}
}
