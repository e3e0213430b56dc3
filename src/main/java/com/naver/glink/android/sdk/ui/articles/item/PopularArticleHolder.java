/*
 * Binds a popular article's subject and writer nickname into a row and sets the row's right
 * margin. The margin depends on whether the item is the last one overall and whether it is the
 * last one on its page.
 */
package com.naver.glink.android.sdk.ui.articles.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.ui.articles.popular.PopularArticle;
import com.naver.glink.android.sdk.util.LayoutUtils;

public class PopularArticleHolder {

    private final TextView titleText;
    private final TextView nickName;
    private final ViewGroup layout;

    public PopularArticleHolder(View itemView) {
        titleText = (TextView)itemView.findViewById(R.id.popular_title_text);
        nickName = (TextView)itemView.findViewById(R.id.popular_nick_name);
        // The layout's params are later cast to RelativeLayout.LayoutParams, so this view's parent
        // must be a RelativeLayout.
        layout = (ViewGroup)itemView.findViewById(R.id.popular_layout);
    }

    public void bind(Context context, PopularArticle item, boolean isLast, boolean isLastOfPage) {
        titleText.setText(item.article.subject);
        nickName.setText(item.article.writerNickname);

        RelativeLayout.LayoutParams layoutParams;
        // Only the last item overall that does not end a page gets the 16 dp trailing margin; for
        // example, isLast true and isLastOfPage false gives 16 dp, and every other combination
        // gives 0.
        if (isLast == false || isLastOfPage == true ) {
            layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.rightMargin = LayoutUtils.dpToPx(0.0F);
        } else {
            layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.rightMargin = LayoutUtils.dpToPx(16.0F);
        }


    }
}
