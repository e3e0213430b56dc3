/*
 * Fills one article row's views, which the constructor looks up once, from an Article each time
 * bind is called. When a search keyword is given, the title is highlighted in the theme colour.
 * Board type "R" gets an empty comment count and no view count. The thumbnail, movie and gif
 * indicators are shown or hidden per article. Every view's visibility is set on each call, so a
 * reused row keeps none of its previous article's indicators.
 */
package com.naver.glink.android.sdk.ui.articles.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.model.Article;
import com.naver.glink.android.sdk.ui.articles.ArticleHighlighter;
import com.naver.glink.android.sdk.util.CountFormatter;

public class ArticleItemHolder {

	private final TextView titleView;
	private final TextView writerView;
	private final TextView dateView;
	private final TextView viewCountView;
	private final TextView commentCountView;
	private final View thumbnailLayout;
	private final ImageView thumbnailImage;
	private final ImageView movieIcon;
	private final ImageView gifIcon;

	public ArticleItemHolder(View itemView) {
		titleView = (TextView)itemView.findViewById(R.id.title);
		writerView = (TextView)itemView.findViewById(R.id.writer_nickname);
		dateView = (TextView)itemView.findViewById(R.id.write_date);
		viewCountView = (TextView)itemView.findViewById(R.id.view_count);
		commentCountView = (TextView)itemView.findViewById(R.id.comment_count);
		thumbnailLayout = itemView.findViewById(R.id.thumbnail_layout);
		thumbnailImage = (ImageView)itemView.findViewById(R.id.thumbnail_image);
		movieIcon = (ImageView)itemView.findViewById(R.id.movie_icon);
		gifIcon = (ImageView)itemView.findViewById(R.id.gif_icon);
	}

	public void bind(Context context, Article article, final String keyword, String boardType) {
		if (!TextUtils.isEmpty(keyword)) {
			// Tags are stripped only on the keyword path; without a keyword the subject is shown
			// exactly as received, tags included.
			String title = article.subject.replaceAll("<b>", "").replaceAll("</b>", ""); // 기존 <b>태그 제거
			// 키워드글자 색상을 적용시킨다.
			CharSequence s = ArticleHighlighter.highlight(title, keyword, GlinkSdk.getTheme().highlightColor);
			titleView.setText(s);
		} else {
			titleView.setText(article.subject);
		}

		writerView.setText(article.writerNickname);
		dateView.setText(article.getFormattedWriteDate());

		if (!"R".equals(boardType)) {
			// Comment counts pass 999 as the third formatter argument, while read counts below
			// pass 9999.
			commentCountView.setText(CountFormatter.format(context, article.commentCount, 999));
		} else {
			// The view stays visible but is emptied, so a reused row never shows a count left over
			// from a previous article.
			commentCountView.setText("");
		}

		// The read count is hidden either by the SDK-wide setting or by board type "R", whichever
		// applies.
		if (GlinkSdk.isReadCountHidden() || "R".equals(boardType)) {
			viewCountView.setVisibility(View.GONE);
		} else {
			viewCountView.setVisibility(View.VISIBLE);
			// Text is set only in the visible branch; a hidden view keeps its stale text, which is
			// never seen.
			viewCountView.setText(CountFormatter.format(context, article.readCount, 9999));
		}

		// A null or empty thumbnail URL collapses the whole thumbnail area rather than leaving a
		// blank image.
		if (!TextUtils.isEmpty(article.thumbnailImage)) {
			thumbnailLayout.setVisibility(View.VISIBLE);
			// Glide loads asynchronously, tied to the given context, and crops the image to fill
			// the view.
			Glide.with(context).load(article.thumbnailImage).centerCrop().into(thumbnailImage);
		} else {
			thumbnailLayout.setVisibility(View.GONE);
		}

		movieIcon.setVisibility(article.movie ? View.VISIBLE: View.GONE);
		gifIcon.setVisibility(article.gif ? View.VISIBLE: View.GONE);


	}
}
