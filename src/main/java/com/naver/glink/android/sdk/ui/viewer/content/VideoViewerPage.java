/*
 * Shows a video item in the media viewer on top of VideoLayout. show(visible true) binds the
 * layout, then wraps the play listener that bind installed. The wrapper skips one play request
 * right after a drag and marks the video as shown once the thumbnail goes away. The close button
 * and playback completion act differently for From.BANNER. The page can start playback on its own
 * and listens on the EventBus for drag events. show(false) pauses the video and stops listening.
 * busRegistered keeps EventBus.register and EventBus.unregister paired however often show and
 * release are called.
 */
package com.naver.glink.android.sdk.ui.viewer.content;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.naver.glink.android.sdk.api.response.ArticleMedia;
import com.naver.glink.android.sdk.ui.viewer.MediaViewerDialog;
import com.naver.glink.android.sdk.ui.viewer.MediaViewerDialog.From;
import com.naver.glink.android.sdk.ui.widget.dragviewer.DragView;
import com.naver.glink.android.sdk.util.bus.EventBus;
import com.squareup.otto.Subscribe;

public class VideoViewerPage implements ViewerPage {

    private final View rootView;
    private final VideoLayout videoLayout;
    /**
     * Guards against registering twice, or unregistering when not registered, with the EventBus.
     */
    private boolean busRegistered;
    /**
     * True from the moment a confirm leaves the thumbnail hidden until the close button returns to
     * it; isVideoShown reports it.
     */
    private boolean videoShown;
    /**
     * A one-shot request to start playback on the next visible show; show clears it after use.
     */
    private boolean startOnShow;
    /**
     * Set by a DRAGGING event and cleared only when it swallows the next play confirm.
     */
    private boolean dragging;

    public VideoViewerPage(View v) {
        rootView = v;
        // Passing true hides the player's full-screen button on this page.
        videoLayout = new VideoLayout(rootView, true);
    }

    private void postClose() {
        EventBus.post(new MediaViewerDialog.CloseEvent());
    }

    private void registerBus() {
        if (!busRegistered) {
            busRegistered = true;
            EventBus.register(this);
        }
    }

    private void unregisterBus() {
        if (busRegistered) {
            busRegistered = false;
            EventBus.unregister(this);
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void show(final Context context, final From from, final ArticleMedia media, boolean visible) {
        if (!visible) {
            // While hidden, the video is paused and drag events are no longer received.
            videoLayout.release();
            unregisterBus();
        } else {
            if (!media.isUnavailable(true)) {
                videoLayout.bind(context, media.vid, media.logoImage);
                // Read after bind, because bind installs a fresh network-checking listener each
                // time. The wrapper below delegates to that listener.
                final VideoLayout.PlayConfirmListener listener = videoLayout.getListener();
                videoLayout.setListener(new VideoLayout.PlayConfirmListener() {
                    @Override
                    public void onConfirm(boolean cellular) {
                        // After a DRAGGING event the next confirm is swallowed and clears the
                        // flag, so a drag ending on the thumbnail does not start playback. A data
                        // prompt or a no-network alert keeps the thumbnail, and the page as it was.
                        if (!dragging) {
                            listener.onConfirm(cellular);
                            if (!videoLayout.isThumbnailShown()) {
                                videoShown = true;
                                // Hiding the viewer chrome with View.GONE happens only when the
                                // thumbnail actually went away, that is, when a load started.
                                EventBus.post(new MediaViewerDialog.VisibilityEvent(View.GONE));
                            }
                        } else {
                            dragging = false;
                        }
                    }
                });
                videoLayout.videoView.setOnVideoCloseClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Outside a banner, close stops the video and returns to the thumbnail
                        // with the chrome shown; a banner closes the whole viewer.
                        if (from != From.BANNER) {
                            videoShown = false;
                            videoLayout.videoView.stopVideo();
                            videoLayout.showThumbnail();
                            EventBus.post(new MediaViewerDialog.VisibilityEvent(View.VISIBLE));
                        } else {
                            postClose();
                        }
                    }
                });
                videoLayout.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Only banner playback closes the viewer when it ends; VideoLayout's error
                        // handler returns false, so an error also reaches this listener.
                        if (from == From.BANNER) {
                            postClose();
                        }
                    }
                });
                if (startOnShow) {
                    startOnShow = false;
                    // The automatic start asks for the cellular check and goes through the
                    // wrapper, so a pending drag flag can swallow it.
                    videoLayout.notifyPlay(true);
                }
            } else {
                videoLayout.showError(media.getUnavailableMessage(true));
            }

            // Registration happens even for unavailable media, so drag events are tracked whenever
            // the page is visible.
            registerBus();
        }
    }

    @Subscribe
    public void onDragStateChanged(DragView.DragStateEvent e) {
        // Only the DRAGGING state sets the flag; other states leave it unchanged.
        if (e.state == DragView.DragState.DRAGGING) {
            dragging = true;
        }
    }

    @Override
    public boolean isVideoShown() {
        return videoShown;
    }

    public void setStartOnShow(boolean startOnShow) {
        this.startOnShow = startOnShow;
    }

    @Override
    public void release() {
        // Release only stops EventBus delivery; pausing the video happens in show(false).
        unregisterBus();
    }
}
