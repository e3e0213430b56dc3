package com.naver.glink.android.sdk.ui.streaming.chatting;

import com.naver.glink.android.sdk.api.streaming.ChattingMessage;
import com.naver.glink.android.sdk.ui.streaming.viewer.WatchingStreaming;

/**
 * The live chat's view and presenter.
 */
public interface ChattingContract {

	interface ChattingView {
		void setPresenter(Object presenter);

		void showInput();

		void showMessageDetail(WatchingStreaming streaming, ChattingMessage message);
	}

	/** What the chat view asks of its presenter. */
	interface Presenter {
		void start();

		void destroy();

		void sendMessage(String text);

		void onMessageClick(ChattingMessage message);

		void loadMore();

		void openInput();
	}

	/** The presenter of a watched streaming: the chat, and the likes of the screen around it. */
	interface ChattingPresenterContract extends Presenter {
		void sendLikeCount();
	}
}
