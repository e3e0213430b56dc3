package com.naver.glink.android.sdk.api.requests.article.comments;

import com.naver.glink.android.sdk.util.RelativeTime;

import java.util.Map;

/**
 * A comment on an article, or a reply to one (parentCommentNo is then the comment's number).
 */
public class Comment {
	public int commentNo;
	public int parentCommentNo;
	public String content;
	public int userIdNo;
	public String userName;
	public String userProfileImage;
	public String staffType;
	/** ISO 8601. */
	public String writeDate;
	public boolean deleted;
	public boolean mine;
	public int replyCount;
	/** "@" + key in the content is a mention of the member named by the value. */
	public Map<String, String> mentions;

	public String getContent() {
		return content == null ? "" : content;
	}

	public String getStaffType() {
		return staffType;
	}

	public boolean isReply() {
		return parentCommentNo != 0;
	}

	public String getWriteDate() {
		return RelativeTime.format(writeDate);
	}
}
