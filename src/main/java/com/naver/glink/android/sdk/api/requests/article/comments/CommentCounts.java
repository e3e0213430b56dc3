package com.naver.glink.android.sdk.api.requests.article.comments;

public class CommentCounts {
	/** Comments and replies that are not deleted. */
	public int comment;
}
