/*
 * Fills the article's title bar: menu name, subject, overflow button, translate toggle and share
 * button. The constructor looks up the views and applies the SDK theme color to the menu name and
 * the theme tint to the translate icon. bind then sets the texts and sends each tap to the
 * ArticleFragmentView. The share tap is the exception: it builds and starts a plain-text send
 * intent itself.
 */
package com.naver.glink.android.sdk.ui.article.holder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.ui.article.ArticleFragmentView;
import com.naver.glink.android.sdk.ui.article.ArticleItem;
import com.naver.glink.android.sdk.util.ThrottledClickListener;

public class ArticleMenuHolder {

  private final TextView menuName;

  private final View moreActions;

  private final TextView subject;

  private final ImageView translate;

  private final ImageView share;

  public ArticleMenuHolder(View view) {
    menuName = (TextView) view.findViewById(R.id.menu_name);
    moreActions = view.findViewById(R.id.more_actions);
    subject = (TextView) view.findViewById(R.id.subject);
    translate = (ImageView) view.findViewById(R.id.translate);
    share = (ImageView) view.findViewById(R.id.share);

    GlinkSdk.getTheme().applyThemeColor(menuName, false);
    GlinkSdk.getTheme().applyThemeTint(translate);
  }

  public void bind(final ArticleFragmentView articleView, final ArticleItem item) {
    if (articleView == null) {
      return;
    }
    menuName.setText(item.getMenuName());
    // The text color is taken again from the current theme's mainColor on every bind, on top of
    // the color applied in the constructor.
    menuName.setTextColor(GlinkSdk.getTheme().mainColor);
    menuName.setOnClickListener(new ThrottledClickListener() {
      @Override
      public void onThrottledClick(View v) {
        articleView.openMenu(item.getMenuId());
      }
    });

    subject.setText(item.getSubject());

    moreActions.setOnClickListener(new ThrottledClickListener() {
      @Override
      public void onThrottledClick(View v) {
        articleView.showArticleMenu(v);
      }
    });

    // The translate button is shown only when translation is enabled SDK-wide. Its activated state
    // follows item.isTranslated().
    boolean translateVisible = GlinkSdk.isTranslationEnabled();
    translate.setVisibility(translateVisible ? View.VISIBLE : View.GONE);
    translate.setActivated(item.isTranslated());
    translate.setOnClickListener(new ThrottledClickListener() {
      @Override
      public void onThrottledClick(View v) {
        articleView.toggleTranslation();
      }
    });

    // TextUtils.isEmpty treats both null and "" as empty, so share is hidden in either case.
    share.setVisibility(TextUtils.isEmpty(item.getShareText()) ? View.GONE : View.VISIBLE);
    share.setOnClickListener(new ThrottledClickListener() {
      @Override
      public void onThrottledClick(View v) {
        // Sends the share text as text/plain through ACTION_SEND, wrapped in a chooser with no
        // title, and starts it from the fragment view's context.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, item.getShareText());
        Intent openInChooser = Intent.createChooser(sendIntent, null);
        articleView.getContext().startActivity(openInChooser);
      }
    });
  }
}
