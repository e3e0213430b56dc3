/*
 * Wraps an Article for the article page, passing most fields straight through and keeping a
 * translation state that callers set through setTranslated. Only the subject follows that state;
 * the share text and every writer field come from the article itself.
 */
package com.naver.glink.android.sdk.ui.article;

import android.text.TextUtils;

import com.naver.glink.android.sdk.model.Article;

/**
 * The article an article page shows, with whether it is shown translated.
 */
public class ArticleItem {

	public final Article article;
	private boolean translated;
	private String translatedSubject;

	public ArticleItem(Article article) {
		this.article = article;
	}

	public String getMenuName() {
		return article.menuName;
	}

	public int getMenuId() {
		return article.menuId;
	}

	/**
	 * Falls back to the original subject when the item is not translated or no translated text was
	 * given, so setTranslated(true, null) still shows article.subject.
	 */
	public String getSubject() {
		return translated && translatedSubject != null ? translatedSubject : article.subject;
	}

	public boolean isTranslated() {
		return translated;
	}

	public void setTranslated(boolean translated, String translatedSubject) {
		this.translated = translated;
		this.translatedSubject = translatedSubject;
	}

	/** Subject and address of the article; null when it has no address to share. */
	public String getShareText() {
		if (TextUtils.isEmpty(article.shareUrl)) {
			return null;
		}
		// Always uses the untranslated subject, even while the page shows the translated one.
		return article.subject + "\n" + article.shareUrl;
	}

	public String getWriterProfileImage() {
		return article.writerProfileImage;
	}

	public int getWriterIdNo() {
		return article.writerIdNo;
	}

	public boolean isMine() {
		return article.mine;
	}

	public String getStaffType() {
		return article.staffType;
	}

	public String getWriterNickname() {
		return article.writerNickname;
	}

	public String getWriterLevel() {
		return article.writerLevel;
	}

	public String getWriteDate() {
		return article.getFormattedWriteDate();
	}

	public int getReadCount() {
		return article.readCount;
	}
}
