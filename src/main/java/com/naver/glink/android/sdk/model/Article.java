/*
 * Plain fields filled from the API's article answer. Only the write date is reshaped, into
 * relative time, when read.
 */
package com.naver.glink.android.sdk.model;

import com.naver.glink.android.sdk.ui.write.model.ImageAttachment;
import com.naver.glink.android.sdk.ui.write.model.VideoAttachment;
import com.naver.glink.android.sdk.util.RelativeTime;

import java.util.List;

/**
 * An article of the community, as the API sends it.
 */
public class Article {
	public int articleId;
	public int menuId;
	public String menuName;
	public String subject;
	public String content;
	public int writerIdNo;
	public String writerNickname;
	public String writerProfileImage;
	public String writerLevel;
	public String staffType;
	/** ISO 8601, e.g. 2026-12-17T12:00:00+0000. */
	public String writeDate;
	public int readCount;
	public int commentCount;
	public int likeCount;
	public boolean liked;
	public boolean mine;
	public String thumbnailImage;
	public boolean movie;
	public boolean gif;
	public String shareUrl;
	/**
	 * May be null when the article has none; the article view checks both lists for null before
	 * making rows.
	 */
	public List<ImageAttachment> images;
	public List<VideoAttachment> videos;

	/**
	 * Formats on every call rather than storing the result.
	 */
	public String getFormattedWriteDate() {
		return RelativeTime.format(writeDate);
	}
}
