/*
 * Drives one video slot made of a thumbnail with a play button, a mobile-data prompt, an encoding
 * notice, an error view and a PlugVideoView. bind resets every overlay, shows the thumbnail, loads
 * the logo image and installs a PlayConfirmListener. A tap on the thumbnail calls
 * notifyPlay(true), and the listener then checks the network. With no connection it shows an
 * alert. If a cellular check was asked for and Wi-Fi is not connected, it shows the data prompt.
 * Otherwise it calls loadVideo, which hides the thumbnail, fetches the video info, and either sets
 * the play URI with autoplay or shows the encoding notice. VideoViewerPage reads the listener with
 * getListener and wraps it.
 */
package com.naver.glink.android.sdk.ui.viewer.content;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.api.requests.UserInfoRequest;
import com.naver.glink.android.sdk.api.requests.VideoPlayRequest;
import com.naver.glink.android.sdk.ui.AlertDialogFragmentView;
import com.naver.glink.android.sdk.ui.main.FullScreenVideo;
import com.naver.glink.android.sdk.ui.widget.video.PlugVideoView;
import com.naver.glink.android.sdk.util.UriHelper;
import com.naver.plug.android.core.api.request.Request;
import com.naver.plug.android.core.api.request.RequestListener;
import com.naver.plug.android.core.network.NetworkUtils;

class VideoLayout {
    private static final String TAG = VideoLayout.class.getSimpleName();

    /**
     * Public so that VideoViewerPage can use the player and error view directly.
     */
    public View errorView;
    public PlugVideoView videoView;
    private View encodingLayout;
    private View dataAlertLayout;
    private ImageView thumb;
    private ImageView playButton;
    private View confirmButton;
    private View cancelButton;

    private PlayConfirmListener listener;

    /**
     * When invisibleFullScreenOnControls is true, the full-screen button is hidden;
     * VideoViewerPage always passes true.
     */
    public VideoLayout(View rootView, boolean invisibleFullScreenOnControls) {
        videoView = (PlugVideoView) rootView.findViewById(R.id.video_view);
        errorView = rootView.findViewById(R.id.video_error_view);
        encodingLayout = rootView.findViewById(R.id.video_encoding_layout);
        thumb = (ImageView) rootView.findViewById(R.id.video_thumb);
        playButton = (ImageView) rootView.findViewById(R.id.video_thumb_play);
        dataAlertLayout = rootView.findViewById(R.id.video_data_alert_layout);
        confirmButton = rootView.findViewById(R.id.btn_confirm);
        cancelButton = rootView.findViewById(R.id.cancel);
        if (invisibleFullScreenOnControls) {
            videoView.setFullButtonVisibility(View.GONE);
        }
    }

    private void loadVideo(final Context context, final String vid) {
        // A missing context or an empty vid returns before anything changes, so the thumbnail
        // stays visible.
        if (context == null || TextUtils.isEmpty(vid)) {
            return;
        }

        // The thumbnail is hidden before the request goes out. From here on isThumbnailShown
        // reports false even if the request later fails.
        thumb.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        UserInfoRequest.getVideoInfo(vid).execute(context, new RequestListener<Responses.VideoInfo>() {
            @Override
            public void onSuccess(@NonNull Responses.VideoInfo response) {
                // Encoding that is not finished, or an empty play URL, shows the encoding notice;
                // the thumbnail stays hidden and no playback is attempted.
                if (!response.isEncodingComplete || TextUtils.isEmpty(response.playUrl)) {
                    encodingLayout.setVisibility(View.VISIBLE);
                } else {
                    Uri uri = UriHelper.toUri(response.playUrl);
                    // If setVideoURI throws, the exception is only logged, and fetchPlayUrl still
                    // runs after the catch.
                    try {
                        videoView.setVideoURI(uri);
                        videoView.setShouldAutoplay(true);
                        dataAlertLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        Log.d(TAG, "", e);
                    }

                    fetchPlayUrl(context, vid);
                }
            }
        });
    }

    private void fetchPlayUrl(Context context, String vid) {
        // create may return null; in that case no request is sent.
        Request<VideoPlayRequest.Result> request = VideoPlayRequest.create(vid);
        if (request != null) {
            request.execute(context);
        }
    }

    public void showThumbnail() {
        thumb.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * False once a load has started: loadVideo hides the thumbnail as its request goes out.
     */
    public boolean isThumbnailShown() {
        return thumb.getVisibility() == View.VISIBLE;
    }

    public void bind(final Context context, final String vid, String logoImageUrl) {
        // Without a context or player, bind does nothing, so the previous listener and overlays
        // stay in place.
        if (context == null || videoView == null) {
            return;
        }

        dataAlertLayout.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        encodingLayout.setVisibility(View.GONE);

        thumb.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);

        // Any running video is stopped, autoplay is turned off, and the controls cannot be toggled
        // until the player reports it is prepared.
        videoView.stopVideo();
        videoView.setShouldAutoplay(false);
        videoView.setControlsToggleEnabled(false);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.setControlsToggleEnabled(true);
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        videoView.setOnFullScreenListener(new PlugVideoView.OnFullScreenListener() {
            @Override
            public void onFullScreen() {
                FullScreenVideo.show(videoView);
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // On a playback error the player leaves full screen first so the error view is
                // seen. Returning false makes MediaPlayer call the completion listener as well.
                videoView.setFullscreen(false);
                showError(context.getString(R.string.unable_load_videos));
                return false;
            }
        });
        // The tag stores the logo URL currently being loaded, so binding again with the same URL
        // while that load is running does not start a second load. For example, two binds with URL
        // u in a row load u once. The tag is cleared on success and on failure, so a later bind
        // loads again.
        if (!TextUtils.equals(logoImageUrl, (String) thumb.getTag(R.id.glide_image_url_tag))) {
            thumb.setTag(R.id.glide_image_url_tag, logoImageUrl);
            com.bumptech.glide.Glide.with(context)
                .load(logoImageUrl)
                .listener(new com.bumptech.glide.request.RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        thumb.setTag(R.id.glide_image_url_tag, null);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The player is made visible once the logo has loaded.
                        videoView.setVisibility(View.VISIBLE);
                        thumb.setTag(R.id.glide_image_url_tag, null);
                        return false;
                    }
                })
                .dontAnimate()
                .into(thumb);
        }
        thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A thumbnail tap asks for the cellular check by passing true. The data prompt's
                // confirm button passes false, which skips that check.
                notifyPlay(true);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataAlertLayout.setVisibility(View.GONE);
                notifyPlay(false);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataAlertLayout.setVisibility(View.GONE);
            }
        });
        // Tracing the decision: with a connection and Wi-Fi, both taps load the video. On mobile
        // data only, a tap with cellular=true shows the prompt, and confirm calls
        // onConfirm(false), which loads. With no connection an alert is shown and the thumbnail
        // stays.
        setListener(new PlayConfirmListener() {
            @Override
            public void onConfirm(boolean cellular) {
                if (NetworkUtils.isNetworkConnected(context)) {
                    if (!cellular || NetworkUtils.isWifiConnected(context)) {
                        loadVideo(context, vid);
                    } else {
                        dataAlertLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    AlertDialogFragmentView.newAlert(context, context.getString(R.string.internet_not_connected_error)).show();
                }
            }
        });
    }

    public void setListener(PlayConfirmListener l) {
        listener = l;
    }

    public void showError(String message) {
        TextView textView = (TextView) errorView.findViewById(R.id.message);
        textView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    public void notifyPlay(boolean cellular) {
        // Nothing happens until bind or setListener has installed a listener.
        if (listener != null) {
            listener.onConfirm(cellular);
        }
    }

    public void release() {
        // Playback is paused rather than stopped, and only if it is running.
        if (videoView.isVideoPlaying()) {
            videoView.pauseVideo();
        }
    }

    public PlayConfirmListener getListener() {
        return listener;
    }

    public interface PlayConfirmListener {
        void onConfirm(boolean cellular);
    }
}
