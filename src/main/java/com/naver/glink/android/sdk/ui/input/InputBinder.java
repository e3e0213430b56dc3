package com.naver.glink.android.sdk.ui.input;

import com.naver.glink.android.sdk.util.bus.EventBus;

/**
 * Posts each text sent from the input view on the event bus.
 */
public class InputBinder {

	public static class InputSentEvent {
		public final String text;

		InputSentEvent(String text) {
			this.text = text;
		}
	}

	public InputBinder(TextInputFragmentView inputView) {
		inputView.setOnSendListener(new TextInputFragmentView.OnSendListener() {
			@Override
			public void onSend(String text) {
				EventBus.post(new InputSentEvent(text));
			}
		});
	}
}
