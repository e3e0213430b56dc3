/*
 * Shows one article image in a zoomable PhotoView, with a progress bar, an error message and a
 * retry button. Calling show with visible true loads the image through Glide. Calling it with
 * false stops any GIF and puts back the zoom scale that was recorded when the image finished
 * loading. A tap on the image posts a visibility event to the EventBus. If the root view is a
 * DragView, every zoom change is passed on to it. release cancels the Glide request, recycles the
 * bitmap and drops the DragView link.
 */
package com.naver.glink.android.sdk.ui.viewer.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.response.ArticleMedia;
import com.naver.glink.android.sdk.ui.viewer.MediaViewerDialog;
import com.naver.glink.android.sdk.ui.widget.dragviewer.DragView;
import com.naver.glink.android.sdk.ui.widget.photoview.PhotoView;
import com.naver.glink.android.sdk.ui.widget.photoview.PhotoViewAttacher;
import com.naver.glink.android.sdk.ui.widget.progress.PlugProgressbar;
import com.naver.glink.android.sdk.util.bus.EventBus;

public class ImageViewerPage implements ViewerPage {

    private static final String TAG = ImageViewerPage.class.getSimpleName();

    private final View rootView;
    private final PhotoView photoView;
    private final PlugProgressbar progressBar;
    private final View errorView;
    private final View retryButton;

    /**
     * The zoom scale read when the image became ready; show(false) restores it so a zoomed page
     * returns to its loaded scale.
     */
    private float savedScale;

    public interface ScaleListener {
        void onScale(float scale);
    }

    /**
     * Set only when the root view is a DragView. It stays null otherwise and is cleared in
     * release.
     */
    private ScaleListener dragView;

    public ImageViewerPage(View v) {
        rootView = v;
        progressBar = (PlugProgressbar) v.findViewById(R.id.full_image_progress);
        errorView = v.findViewById(R.id.viewer_error_view);
        retryButton = v.findViewById(R.id.retry);
        GlinkSdk.getInstance().styleView(retryButton, true);

        photoView = (PhotoView) v.findViewById(R.id.full_image);

        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                EventBus.post(new MediaViewerDialog.VisibilityEvent(-1));
            }
        });

        if (v instanceof DragView) {
            dragView = (DragView) v;
            // Each zoom change reports PhotoView's current total scale, not the per-gesture
            // scaleFactor, to the DragView.
            photoView.setOnScaleChangeListener(new PhotoViewAttacher.OnScaleChangeListener() {
                @Override
                public void onScaleChange(float scaleFactor, float focusX, float focusY) {
                    if (dragView != null) {
                        dragView.onScale(photoView.getScale());
                    }
                }
            });
        }
    }

    private void loadMedia(final Context context, final ArticleMedia media) {
        // Unavailable media skips loading altogether and shows its own message without a retry
        // button.
        if (!media.isUnavailable(true)) {
            errorView.setVisibility(View.GONE);
            Glide.with(context)
                .load(media.getImageUri())
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontTransform()
                .listener(new RequestListener<Uri, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // The scale is read at this moment because a freshly set image fixes
                        // PhotoView's base scale; this is the value show(false) later restores.
                        savedScale = photoView.getScale();
                        // Returning false lets Glide go on and place the drawable into photoView.
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // A failed load counts as a network error and offers retry, which calls
                        // show again with the same media.
                        showError(context.getString(R.string.network_error), true);
                        return false;
                    }
                })
                .into(photoView);
        } else {
            showError(media.getUnavailableMessage(true), false);
        }
    }

    /**
     * Only a BitmapDrawable has its bitmap recycled; any other drawable is simply removed from the
     * view. Any exception is logged and not rethrown, so release always goes on.
     */
    private static void recycleImage(ImageView imageView) {
        try {
            if (imageView == null) {
                return;
            }

            Drawable d = imageView.getDrawable();
            if (d instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
                if (bitmap != null) {
                    bitmap.recycle();
                }
                // Detaching the callback stops the drawable from holding a reference back to the
                // view after the bitmap is recycled.
                d.setCallback(null);
            }
            imageView.setImageDrawable(null);
        } catch (Exception e) {
            Log.d(TAG, "", e);
        }
    }

    private void showError(String message, boolean showRetry) {
        errorView.setVisibility(View.VISIBLE);
        TextView textView = (TextView) errorView.findViewById(R.id.message);
        textView.setText(message);
        retryButton.setVisibility(showRetry ? View.VISIBLE : View.GONE);
        // The error also posts View.VISIBLE so the surrounding viewer controls are shown along
        // with the message.
        EventBus.post(new MediaViewerDialog.VisibilityEvent(View.VISIBLE));
    }

    private void stopGif() {
        // Only an animated GifDrawable is stopped; static images are left alone.
        if (photoView.getDrawable() instanceof GifDrawable) {
            ((GifDrawable)photoView.getDrawable()).stop();
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void show(final Context context, final MediaViewerDialog.From from, final ArticleMedia media, boolean visible) {
        if (!visible) {
            stopGif();
            // Restored only when the scale differs, so an unzoomed page skips a redundant
            // setScale.
            if (savedScale != photoView.getScale()) {
                photoView.setScale(savedScale);
            }
        } else {
            loadMedia(context, media);
            // Each show(true) replaces the retry listener; a retry calls show with the same
            // arguments, which reloads the image and sets the listener again.
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show(context, from, media, true);
                }
            });
        }
    }

    @Override
    public void release() {
        stopGif();
        // The Glide request is cleared before recycling so that a load still in flight no longer
        // targets photoView.
        Glide.clear(photoView);
        recycleImage(photoView);
        // Removing the scale listener and nulling dragView means a late zoom callback cannot reach
        // the DragView after release.
        photoView.setOnScaleChangeListener(null);
        dragView = null;
    }

    @Override
    public boolean isVideoShown() {
        return false;
    }
}
