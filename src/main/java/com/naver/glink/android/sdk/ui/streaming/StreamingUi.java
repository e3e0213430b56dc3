package com.naver.glink.android.sdk.ui.streaming;

import android.app.FragmentManager;

import com.naver.glink.android.sdk.ui.streaming.streamer.StreamerSettings;

public class StreamingUi {

	/** The streamer's settings while this device broadcasts, otherwise null. */
	public static StreamerSettings getStreamerSettings(FragmentManager fragmentManager) {
		return (StreamerSettings) fragmentManager.findFragmentByTag(StreamerSettings.TAG);
	}
}
