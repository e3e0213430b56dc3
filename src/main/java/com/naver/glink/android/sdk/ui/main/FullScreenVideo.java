/*
 * Moves a video view out of its parent into a fullscreen dialog, then puts it back in the same
 * place on dismiss. The view's fullscreen flag marks this state, and a second call while it is set
 * does nothing.
 */
package com.naver.glink.android.sdk.ui.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.naver.glink.android.sdk.ui.widget.video.PlugVideoView;

/**
 * Moves a playing video into a full-screen window, and back where it was when the window closes.
 */
public class FullScreenVideo {

	public static void show(final PlugVideoView videoView) {
		final ViewGroup parent = (ViewGroup) videoView.getParent();
		if (parent == null || videoView.isFullscreen()) {
			return;
		}
		// The index and layout params are kept so the view returns to the same slot, for example
		// back at index 2 with its old size.
		final int index = parent.indexOfChild(videoView);
		final ViewGroup.LayoutParams params = videoView.getLayoutParams();
		parent.removeView(videoView);
		Dialog dialog = new Dialog(videoView.getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT));
		if (dialog.getWindow() != null) {
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				((ViewGroup) videoView.getParent()).removeView(videoView);
				parent.addView(videoView, index, params);
				videoView.setFullscreen(false);
			}
		});
		videoView.setFullscreen(true);
		dialog.show();
	}
}
