/*
 * Inflates its layout around a VideoView and wires the play/pause, full-screen and close buttons,
 * plus a tap that toggles the controls. The prepared flag and shouldAutoplay together decide when
 * playback starts: whichever comes second, preparation or setShouldAutoplay(true), starts the
 * video. Full screen here only records the state and the button's activated look, and the actual
 * switch is left to the OnFullScreenListener.
 */
package com.naver.glink.android.sdk.ui.widget.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.naver.glink.android.sdk.R;

/**
 * Video player with its own controls: play/pause, full screen and close. Taps toggle the controls
 * once toggling is enabled.
 */
public class PlugVideoView extends FrameLayout {

	public interface OnFullScreenListener {
		void onFullScreen();
	}

	private final VideoView videoView;
	private final View controls;
	private final View playPause;
	private final View fullButton;
	private final View closeButton;
	/**
	 * The VideoView's own prepared slot is taken by the constructor, so the caller's listener is
	 * kept here and called after this view's handling.
	 */
	private MediaPlayer.OnPreparedListener preparedListener;
	private OnFullScreenListener fullScreenListener;
	private boolean shouldAutoplay;
	/**
	 * True from onPrepared until the next setVideoURI or stopVideo.
	 */
	private boolean prepared;
	private boolean controlsToggleEnabled;
	private boolean fullscreen;

	public PlugVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_plug_video, this, true);
		videoView = (VideoView) findViewById(R.id.plug_video);
		controls = findViewById(R.id.plug_video_controls);
		playPause = findViewById(R.id.plug_video_play_pause);
		fullButton = findViewById(R.id.plug_video_full);
		closeButton = findViewById(R.id.plug_video_close);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				// Autoplay runs before the caller's listener is told, so with shouldAutoplay set
				// that listener sees playback already started.
				if (shouldAutoplay) {
					videoView.start();
				}
				if (preparedListener != null) {
					preparedListener.onPrepared(mp);
				}
			}
		});
		playPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button acts on the current state, pausing while playing and starting
				// otherwise.
				if (videoView.isPlaying()) {
					videoView.pause();
				} else {
					videoView.start();
				}
			}
		});
		fullButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fullScreenListener != null) {
					fullScreenListener.onFullScreen();
				}
			}
		});
		videoView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, android.view.MotionEvent event) {
				// Only the lift of a touch toggles, so one tap flips the controls once. Every
				// event is consumed either way, so the VideoView's own touch handling never runs.
				if (controlsToggleEnabled && event.getAction() == android.view.MotionEvent.ACTION_UP) {
					controls.setVisibility(controls.getVisibility() == VISIBLE ? GONE : VISIBLE);
				}
				return true;
			}
		});
	}

	public void setFullButtonVisibility(int visibility) {
		fullButton.setVisibility(visibility);
	}

	public void setVideoURI(Uri uri) {
		// A new source is not prepared yet, and clearing the flag keeps setShouldAutoplay from
		// starting it before onPrepared.
		prepared = false;
		videoView.setVideoURI(uri);
	}

	/** Starts as soon as the video is prepared (or at once when it already is). */
	public void setShouldAutoplay(boolean shouldAutoplay) {
		this.shouldAutoplay = shouldAutoplay;
		if (shouldAutoplay && prepared) {
			videoView.start();
		}
	}

	public void stopVideo() {
		videoView.stopPlayback();
		// After stopPlayback the video must be prepared again, so autoplay waits for the next
		// onPrepared.
		prepared = false;
	}

	public void pauseVideo() {
		videoView.pause();
	}

	public boolean isVideoPlaying() {
		return videoView.isPlaying();
	}

	public void setControlsToggleEnabled(boolean enabled) {
		controlsToggleEnabled = enabled;
	}

	public void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
		// Marks the button activated while full screen is on, so its look can follow the mode.
		fullButton.setActivated(fullscreen);
	}

	public boolean isFullscreen() {
		return fullscreen;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		// The error and completion listeners go straight to the VideoView, unlike the prepared
		// listener.
		videoView.setOnErrorListener(listener);
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		videoView.setOnCompletionListener(listener);
	}

	public void setOnFullScreenListener(OnFullScreenListener listener) {
		fullScreenListener = listener;
	}

	public void setOnVideoCloseClickListener(View.OnClickListener listener) {
		// The close button has no action of its own, and the caller's listener decides what
		// closing does.
		closeButton.setOnClickListener(listener);
	}
}
