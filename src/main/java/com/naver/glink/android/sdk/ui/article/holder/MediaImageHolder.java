/*
 * Displays one image attachment of an article, sized to the screen width, with optional GIF
 * playback. bind computes a display size, loads the still bitmap, and for a GIF attachment reveals
 * a play button once that still is ready. Tapping play calls loadGif, which resets every other
 * MediaImageHolder stored as a tag on the list's visible children and loads the GIF into a second
 * ImageView. showPlayButton is shared state read by bind, reset and the load callbacks. A tap on
 * either image opens the image viewer.
 */
package com.naver.glink.android.sdk.ui.article.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.ui.article.ArticleFragmentView;
import com.naver.glink.android.sdk.ui.article.ArticleItem;
import com.naver.glink.android.sdk.ui.viewer.ImageViewerLauncher;
import com.naver.glink.android.sdk.ui.write.model.ImageAttachment;

public class MediaImageHolder {

  /**
   * Reference widths: an attachment wider than this fills the available width, and a narrower one
   * is scaled in proportion to it.
   */
  private static final int TABLET_MAX_WIDTH = 540;

  private static final int PHONE_MAX_WIDTH = 360;

  private ImageView imageView;

  private ImageView gifImageView;

  private ImageView gifPlayButton;

  private ProgressBar gifProgressBar;

  private boolean showPlayButton;

  public MediaImageHolder(View view) {
    imageView = (ImageView) view.findViewById(R.id.image_view);
    gifImageView = (ImageView) view.findViewById(R.id.gif_image_view);
    gifPlayButton = (ImageView) view.findViewById(R.id.gif_play);
    gifProgressBar = (ProgressBar) view.findViewById(R.id.gif_progress_bar);
  }

  private Pair<Integer, Integer> calculateSize(int w, int h) {
    // 4096*4096 이하로 사이즈를 조절함.
    if (w > 4096 || h > 4096) {
      // Both sides shrink by the fraction by which the longer side exceeds 4096. For example,
      // 5000x2000 gives a scale of 904/5000 = 0.1808, deltas of 904 and 361, and a result of
      // 4096x1639.
      float scale = (float) (Math.max(w, h) - 4096) / (float) Math.max(w, h);
      int deltaW = (int) (w * scale);
      int deltaH = (int) (h * scale);
      w -= deltaW;
      h -= deltaH;
    }
    return Pair.create(w, h);
  }

  private Pair<Integer, Integer> computeImageSize(Context context,
                                                  ImageAttachment attachment) {
    // Width math, for example on a phone (iv 360) with a 1080 px screen and a 24 px margin:
    // available width is 1080 - 48 = 1032. A 200 px wide attachment gets 200*1032/360 = 573. An
    // 800 px wide attachment gets the full 1032.
    int iv = !GlinkSdk.isTablet() ? PHONE_MAX_WIDTH : TABLET_MAX_WIDTH;
    int mediaItemViewLeftPadding =
        (int) (context.getResources()
            .getDimension(R.dimen.article_media_item_margin) * 2);
    mediaItemViewLeftPadding = GlinkSdk.getScreen().getWidth() - mediaItemViewLeftPadding;
    int width = attachment.getWidth() > iv ?
        mediaItemViewLeftPadding :
        attachment.getWidth() * mediaItemViewLeftPadding / iv;

    // 원래 가로 사이즈와 줄어든 가로 사이즈의 비율 * 세로 사이즈
    int height = width * attachment.getHeight() / attachment.getWidth();
    return calculateSize(width, height);
  }

  /**
   * Changes the view's existing LayoutParams, so the view must already have them, for example from
   * its inflated layout.
   */
  private void setViewSize(View v, int width, int height) {
    ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
    layoutParams.width = width;
    layoutParams.height = height;
    v.setLayoutParams(layoutParams);
  }

  private void resetOtherHolders(ListView listView) {
    // Only the list's currently attached children are checked. Children whose tag is not a
    // MediaImageHolder are skipped, and so is this holder.
    for (int i = 0; i < listView.getChildCount(); i++) {
      View view = listView.getChildAt(i);
      if (view != null && (view.getTag() instanceof MediaImageHolder)) {
        MediaImageHolder holder = (MediaImageHolder) view.getTag();
        if (this != holder) {  // 현재 홀더는 제외
          holder.reset();
        }
      }
    }
  }

  private void loadGif(final ArticleFragmentView articleView,
      final ImageAttachment attachment,
      final int width,
      final int height) {
    // 애니메이션 이미지를 재생할 때 다른 것들을 멈춤.
    resetOtherHolders(articleView.getListView());
    // GIF 처리 ///////////////////////////
    imageView.setVisibility(View.VISIBLE);
    // While the GIF loads, the still image stays visible with the progress bar over it and the
    // play button hidden.
    gifImageView.setVisibility(View.GONE);
    gifPlayButton.setVisibility(View.GONE);
    gifProgressBar.setVisibility(View.VISIBLE);
    // The GIF skips the memory cache and caches only its source bytes on disk. It is requested at
    // the same width and height as the still image.
    Glide.with(articleView.getContext())
        .load(attachment.getGifUri())
        .asGif()
        .dontAnimate()
        .dontTransform()
        .skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
        .override(width, height)
        .listener(new RequestListener<Uri, GifDrawable>() {
          @Override
          public boolean onException(Exception e, Uri model,
              Target<GifDrawable> target,
              boolean isFirstResource) {
            // On failure the row returns to its still state, with the play button restored
            // according to showPlayButton. Returning false lets Glide continue with its default
            // handling.
            reset();
            return false;
          }

          @Override
          public boolean onResourceReady(GifDrawable resource, Uri model,
              Target<GifDrawable> target,
              boolean isFromMemoryCache,
              boolean isFirstResource) {
            // GIF
            imageView.setVisibility(View.GONE);
            // The still and the GIF swap visibility only once the GIF is ready.
            gifImageView.setVisibility(View.VISIBLE);
            gifPlayButton.setVisibility(View.GONE);
            gifProgressBar.setVisibility(View.GONE);
            return false;
          }
        })
        .into(gifImageView);
  }

  /**
   * Glide.clear stops any GIF request on gifImageView and returns the row to its still state.
   * Other holders call this through resetOtherHolders, and it also runs when a GIF fails to load.
   */
  public void reset() {
    Glide.clear(gifImageView);
    imageView.setVisibility(View.VISIBLE);
    gifImageView.setVisibility(View.GONE);
    gifPlayButton.setVisibility(showPlayButton ? View.VISIBLE : View.GONE);
    gifProgressBar.setVisibility(View.GONE);
  }

  public void bind(final ArticleFragmentView articleView,
      final ImageAttachment attachment,
      final ArticleItem item) {
    if (articleView == null) {
      return;
    }
    // Zero or negative sizes leave the row empty. computeImageSize divides by the width.
    if (attachment.getWidth() <= 0 || attachment.getHeight() <= 0) {
      showPlayButton = false;
      reset();
      Glide.clear(imageView);
      imageView.setTag(R.id.glide_image_url_tag, null);
      imageView.setOnClickListener(null);
      gifImageView.setOnClickListener(null);
      gifPlayButton.setOnClickListener(null);
      return;
    }
    // showPlayButton must be set before the still load starts, because its onResourceReady reads
    // it.
    showPlayButton = attachment.isGif();
    Pair<Integer, Integer> size = computeImageSize(articleView.getContext(), attachment);
    final int width = size.first;
    final int height = size.second;
    setViewSize(imageView, width, height);
    setViewSize(gifImageView, width, height);

    // The play button stays hidden until the still bitmap has finished loading.
    gifPlayButton.setVisibility(View.GONE);
    gifPlayButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        articleView.onMediaClick();
        loadGif(articleView, attachment, width, height);
      }
    });

    String url = attachment.getImageUri().toString();
    // The tag holds the URL only while a request is in flight, because both callbacks clear it. A
    // bind with the same URL during that time skips starting a second load, and a bind after
    // completion loads again.
    if (!TextUtils.equals(url, (String) imageView.getTag(R.id.glide_image_url_tag))) {
      imageView.setTag(R.id.glide_image_url_tag, url);
      Glide.with(articleView.getContext())
          .load(url)
          .asBitmap()
          .override(width, height)
          .centerCrop()
          .dontAnimate()
          .listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model,
                                       Target<Bitmap> target,
                                       boolean isFirstResource) {
              imageView.setTag(R.id.glide_image_url_tag, null);
              return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model,
                                           Target<Bitmap> target,
                                           boolean isFromMemoryCache,
                                           boolean isFirstResource) {
              imageView.setTag(R.id.glide_image_url_tag, null);
              // The play button appears only once the still is ready, and only for a GIF
              // attachment.
              gifPlayButton.setVisibility(showPlayButton ? View.VISIBLE : View.GONE);
              return false;
            }
          })
          .into(imageView);
    }

    imageView.setVisibility(View.VISIBLE);
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        articleView.onMediaClick();
        ImageViewerLauncher.openImage(item, attachment);
      }
    });

    // Each bind clears any running GIF and hides its view, so a recycled row always starts from
    // the still image.
    Glide.clear(gifImageView);
    gifImageView.setVisibility(View.GONE);
    gifImageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        articleView.onMediaClick();
        ImageViewerLauncher.openImage(item, attachment);
      }
    });

    gifProgressBar.setVisibility(View.GONE);
  }
}
