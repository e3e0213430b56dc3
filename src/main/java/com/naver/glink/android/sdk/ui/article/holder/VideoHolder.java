/*
 * Shows a video attachment as a thumbnail in a full-width box whose height is 0.56 of the
 * available width, with a gradient overlay covering half that height. Tapping the thumbnail calls
 * onMediaClick and then opens the video in the viewer. A URL tag on the thumbnail view stops a
 * second load from starting for the same URL while one is still in flight.
 */
package com.naver.glink.android.sdk.ui.article.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.ui.article.ArticleFragmentView;
import com.naver.glink.android.sdk.ui.article.ArticleItem;
import com.naver.glink.android.sdk.ui.viewer.ImageViewerLauncher;
import com.naver.glink.android.sdk.ui.write.model.VideoAttachment;
import com.naver.glink.android.sdk.util.LayoutUtils;

public class VideoHolder {

  private final View itemView;

  private final ImageView videoLog;

  private final View videoGradient;

  public VideoHolder(View itemView) {
    this.itemView = itemView;
    videoLog = (ImageView) itemView.findViewById(R.id.video_log);
    videoGradient = itemView.findViewById(R.id.video_gradient);
  }

  private int computeHeight(Context context) {
    int mediaItemViewLeftPadding =
        (int) (context.getResources()
            .getDimension(R.dimen.article_media_item_margin) * 2);
    mediaItemViewLeftPadding = GlinkSdk.getScreen().getWidth() - mediaItemViewLeftPadding;
    // For example, a 1080 px screen and a 24 px margin give (1080 - 48) * 0.56 = 577.92, truncated
    // to 577.
    return (int) ((mediaItemViewLeftPadding) * 0.56); // 16:9 height
  }

  public void bind(final ArticleFragmentView articleView, final VideoAttachment attachment,
      final ArticleItem item) {
    if (articleView == null) {
      return;
    }
    int height = computeHeight(articleView.getContext());
    LayoutUtils.setSize(itemView, ViewGroup.LayoutParams.MATCH_PARENT, height);
    // The gradient takes half the box height: 577 / 2 = 288 in integer division.
    LayoutUtils.setSize(videoGradient, ViewGroup.LayoutParams.MATCH_PARENT, (int) (height / 2));

    String url = attachment.getThumbnailUrl();
    // The tag is cleared on both success and failure, so only a bind that arrives while the same
    // URL is still loading skips the request.
    if (!TextUtils.equals(url, (String) videoLog.getTag(R.id.glide_image_url_tag))) {
      videoLog.setTag(R.id.glide_image_url_tag, url);
      Glide.with(articleView.getContext())
          .load(url)
          .dontAnimate()
          .listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                boolean isFirstResource) {
              videoLog.setTag(R.id.glide_image_url_tag, null);
              return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model,
                Target<GlideDrawable> target,
                boolean isFromMemoryCache, boolean isFirstResource) {
              videoLog.setTag(R.id.glide_image_url_tag, null);
              return false;
            }
          })
          .into(videoLog);
    }
    // The listener is replaced on every bind, so it always points at the current item and
    // attachment.
    videoLog.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        articleView.onMediaClick();
        ImageViewerLauncher.openVideo(item, attachment);
      }
    });
  }
}
