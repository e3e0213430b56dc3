package com.naver.glink.android.sdk.ui.streaming.streamer;

import android.app.Fragment;

/**
 * The streamer's own settings while broadcasting, kept as a fragment without view so they
 * outlive the screens.
 */
public class StreamerSettings extends Fragment {

	public static final String TAG = "glink-streamer-settings";

	public boolean chattingEnabled = true;

	public StreamerSettings() {
		setRetainInstance(true);
	}
}
