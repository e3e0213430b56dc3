package com.naver.glink.android.sdk.ui.viewer.content;

import android.content.Context;
import android.view.View;

import com.naver.glink.android.sdk.api.response.ArticleMedia;
import com.naver.glink.android.sdk.ui.viewer.MediaViewerDialog;

/**
 * One page of the media viewer.
 */
public interface ViewerPage {

	View getView();

	/** Called with visible true when the page comes into view, false when it leaves. */
	void show(Context context, MediaViewerDialog.From from, ArticleMedia media, boolean visible);

	void release();

	boolean isVideoShown();
}
