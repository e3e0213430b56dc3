/*
 * Builds the watching page and owns its chat fragment and its event bus subscription. The
 * constructor fills the title and nickname, creates the chat fragment with a ChattingPresenter2
 * bound to it, and registers on the bus. The fragment is added once the view is attached and
 * removed when chat is switched off or the page is destroyed. Viewer and like counts arrive as bus
 * events and are applied only when their stream id matches streaming.b.
 */
package com.naver.glink.android.sdk.ui.streaming.viewer;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.ui.parent.plugfragment.FragmentView;
import com.naver.glink.android.sdk.ui.streaming.chatting.ChattingFragment;
import com.naver.glink.android.sdk.ui.streaming.chatting.ChattingPresenter;
import com.naver.glink.android.sdk.ui.streaming.chatting.ChattingPresenter2;
import com.naver.glink.android.sdk.ui.streaming.streamer.event.ChattingToggleEvent;
import com.naver.glink.android.sdk.util.CountFormatter;
import com.naver.glink.android.sdk.util.ThrottledClickListener;
import com.naver.glink.android.sdk.util.bus.EventBus;
import com.squareup.otto.Subscribe;

/**
 * Watching a live streaming: its title, viewer and like counts, a like button and the live chat.
 */
public class WatchingFragmentView extends FragmentView {

	private final WatchingStreaming streaming;
	private final FragmentManager fragmentManager;
	private final TextView viewerCount;
	private final TextView likeCount;
	private Fragment chat;

	public WatchingFragmentView(Activity activity, FragmentManager fragmentManager, WatchingStreaming streaming) {
		super(activity);
		this.streaming = streaming;
		this.fragmentManager = fragmentManager;
		LayoutInflater.from(activity).inflate(R.layout.fragment_watching, this, true);
		((TextView) findViewById(R.id.watching_title)).setText(streaming.title);
		((TextView) findViewById(R.id.watching_nickname)).setText(streaming.nickName);
		viewerCount = (TextView) findViewById(R.id.watching_viewer_count);
		likeCount = (TextView) findViewById(R.id.watching_like_count);

		ChattingFragment chattingFragment = ChattingFragment.newInstance(true);
		// The like button's listener captures the presenter; the page keeps no other reference to
		// it.
		final ChattingPresenter2 presenter = new ChattingPresenter2(activity, chattingFragment, streaming);
		chat = chattingFragment;
		findViewById(R.id.watching_like).setOnClickListener(new ThrottledClickListener(300) {
			@Override
			public void onThrottledClick(View v) {
				presenter.sendLikeCount();
			}
		});
		EventBus.register(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Added only after attachment, when the chat container is in the window. isAdded stops a
		// second add on re-attach, and a null chat stops a removed chat from coming back.
		if (chat != null && !chat.isAdded()) {
			fragmentManager.beginTransaction().add(R.id.watching_chat, chat).commit();
		}
	}

	@Subscribe
	public void onViewerCount(ChattingPresenter.ViewerCountEvent event) {
		// TextUtils.equals also counts two nulls as equal.
		if (TextUtils.equals(event.streamId, streaming.b)) {
			viewerCount.setText(CountFormatter.formatCount(getContext(), event.count));
		}
	}

	@Subscribe
	public void onReaction(ChattingPresenter.ReactionEvent event) {
		if (TextUtils.equals(event.streamId, streaming.b)) {
			likeCount.setText(CountFormatter.formatCount(getContext(), event.count));
		}
	}

	/** Closing the chat takes it off this screen. */
	@Subscribe
	public void onChattingToggle(ChattingToggleEvent event) {
		// Only switching off has an effect here; switching on again does not bring the chat back.
		if (!event.enabled) {
			removeChat();
		}
	}

	private void removeChat() {
		if (chat != null && chat.isAdded()) {
			// Allows state loss because this can run from a bus event or onDestroy after the
			// activity has saved its state, when commit would throw.
			fragmentManager.beginTransaction().remove(chat).commitAllowingStateLoss();
		}
		chat = null;
		findViewById(R.id.watching_chat).setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		// Pairs with the register call in the constructor.
		EventBus.unregister(this);
		removeChat();
	}
}
