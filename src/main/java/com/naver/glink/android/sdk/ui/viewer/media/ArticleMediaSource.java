/*
 * Presents the images and videos of one article as a fixed list that can be reached by position.
 * The list is never changed here, so setListener ignores its listener and no change events are
 * sent. getMedia returns null for any position outside 0..count-1 rather than throwing.
 */
package com.naver.glink.android.sdk.ui.viewer.media;

import com.naver.glink.android.sdk.api.response.ArticleMedia;

import java.util.List;

/**
 * 한개의 글 안에 여러개의 이미지/비디오들이 있는 상태
 */
public class ArticleMediaSource implements MediaSource {

    private final List<ArticleMedia> mediaList;

    public ArticleMediaSource(List<ArticleMedia> mediaList) {
        this.mediaList = mediaList;
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    @Override
    public void setListener(MediaSourceListener listener) {
        // do nothing
    }

    @Override
    public ArticleMedia getMedia(int pos) {
        if (pos < 0 || pos >= mediaList.size()) {
            return null;
        }
        return mediaList.get(pos);
    }
}
