package com.naver.glink.android.sdk.ui.article;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What the reader changed on an article's comments: translations and the comments whose replies
 * are all shown.
 */
public class ArticleCommentState {

	public static class TranslationState {
		public boolean translated;
		public String translatedText;
	}

	private final Map<Integer, TranslationState> translations = new HashMap<>();
	private final Set<Integer> expanded = new HashSet<>();

	public TranslationState getTranslation(int commentNo) {
		TranslationState state = translations.get(commentNo);
		if (state == null) {
			state = new TranslationState();
			translations.put(commentNo, state);
		}
		return state;
	}

	public boolean isExpanded(int commentNo) {
		return expanded.contains(commentNo);
	}

	public void expand(int commentNo) {
		expanded.add(commentNo);
	}
}
