package com.naver.glink.android.sdk.ui.streaming.streamer.event;

import com.naver.glink.android.sdk.util.bus.EventBus;

/**
 * The chat was switched on or off.
 */
public class ChattingToggleEvent {
	public final boolean enabled;

	public ChattingToggleEvent(boolean enabled) {
		this.enabled = enabled;
	}

	public void post() {
		EventBus.post(this);
	}
}
