package com.naver.glink.android.sdk.api;

import com.naver.glink.android.sdk.api.requests.article.comments.Comment;
import com.naver.glink.android.sdk.api.requests.article.comments.CommentCounts;
import com.naver.glink.android.sdk.model.Article;

import java.util.List;

/**
 * Small answers of the API.
 */
public class Responses {

	/** Answer to a deletion. */
	public static class w {
		public boolean deleted;
	}

	public static class VideoInfo {
		public boolean isEncodingComplete;
		public String playUrl;
	}

	/** A page of articles, with the popular ones of the community. */
	public static class Articles {
		public String boardType;
		public List<Article> articles;
		public List<Article> popular;
	}

	/** The comments of an article, each comment followed by its replies. */
	public static class Comments {
		public List<Comment> comments;
		public CommentCounts commentCounts;
	}

	public static class Translation {
		public String translatedText;
	}
}
