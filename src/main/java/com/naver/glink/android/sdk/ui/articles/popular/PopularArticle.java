package com.naver.glink.android.sdk.ui.articles.popular;

import com.naver.glink.android.sdk.model.Article;

/**
 * One cell of the popular articles: the article it opens.
 */
public class PopularArticle {
	public final Article article;

	public PopularArticle(Article article) {
		this.article = article;
	}
}
