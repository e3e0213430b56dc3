/*
 * Shows a stream's chat in a ListView and relays user actions to a ChattingContract.Presenter. The
 * presenter must be supplied through setPresenter or attachPresenter before onViewCreated, which
 * calls presenter.start on fresh creation only. Bus events bring new message batches, sent input
 * and deletions, and scrolling to the top asks the presenter for older messages. The optional
 * close button turns chatting off in the streamer settings and posts a ChattingToggleEvent.
 */
package com.naver.glink.android.sdk.ui.streaming.chatting;

import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.streaming.ChattingMessage;
import com.naver.glink.android.sdk.ui.input.InputBinder;
import com.naver.glink.android.sdk.ui.input.TextInputFragmentView;
import com.naver.glink.android.sdk.ui.parent.base.BaseFragment;
import com.naver.glink.android.sdk.ui.streaming.StreamingUi;
import com.naver.glink.android.sdk.ui.streaming.streamer.StreamerSettings;
import com.naver.glink.android.sdk.ui.streaming.streamer.event.ChattingToggleEvent;
import com.naver.glink.android.sdk.ui.streaming.viewer.WatchingStreaming;
import com.naver.glink.android.sdk.util.ThrottledClickListener;
import com.squareup.otto.Subscribe;

public class ChattingFragment extends BaseFragment implements ChattingContract.ChattingView {

	/**
	 * The flag goes into the arguments bundle so it survives the fragment being recreated.
	 */
	public static ChattingFragment newInstance(boolean showCloseButton) {
		ChattingFragment f = new ChattingFragment();
		Bundle b = new Bundle();
		b.putBoolean(ARG_SHOW_CLOSE_BUTTON, showCloseButton);
		f.setArguments(b);
		return f;
	}

	private static final String ARG_SHOW_CLOSE_BUTTON = "com.naver.glink.ARG_SHOW_CLOSE_BUTTON";

	private ChattingAdapter adapter;
	private TextInputFragmentView inputView;

	private ChattingContract.Presenter presenter;
	private ListView messageList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_streaming_chatting, container, false);
	}

	@Override
	public void onDestroy() {
		// The presenter is destroyed only if one was ever attached.
		if (presenter != null) {
			presenter.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void showInput() {
		// The input view is created lazily on first use and reused for later calls.
		if (inputView == null) {
			inputView = TextInputFragmentView.create(getActivity());
			new InputBinder(inputView);
		}
		inputView.show();
	}

	@Subscribe
	public void onInputEvent(InputBinder.InputSentEvent event) {
		// Text typed in the input view arrives here through the bus and is passed to the presenter
		// for sending.
		presenter.sendMessage(event.text);
	}

	@Subscribe
	public void onChatMessages(ChattingPresenter.ChatMessagesEvent event) {
		// A fragment restored from saved state has no list, since onViewCreated builds it only
		// on a fresh creation.
		if (adapter == null) {
			return;
		}
		adapter.addMessages(event.prepend, event.messages);
		// After a prepended batch of 20 older messages, selection 19 keeps the last of them in
		// view; live messages scroll to the newest at the bottom.
		messageList.setSelection(event.prepend ? event.messages.size() - 1 : adapter.getCount() - 1);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A restored fragment skips all wiring, so the list, listeners and presenter start happen
		// only on fresh creation.
		if (savedInstanceState == null) {
			messageList = (ListView) view.findViewById(R.id.streaming_chat_messages);
			adapter = new ChattingAdapter(getActivity(), false);
			adapter.setOnMessageClickListener(new ChattingAdapter.OnMessageClickListener() {
				@Override
				public void onMessageClick(ChattingAdapter.ChatItem item) {
					// Tapping a message hands it to the presenter, which may call back into
					// showMessageDetail.
					presenter.onMessageClick(item.message);
				}
			});
			messageList.setAdapter(adapter);
			messageList.setEmptyView(view.findViewById(R.id.empty));
			messageList.setOnScrollListener(new AbsListView.OnScrollListener() {

				// Set only by a finger drag and cleared after one load request, so each drag to
				// the top asks for older messages once, and programmatic scrolling never triggers
				// a load.
				private boolean userScrolling = false;

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Load older messages once the user scrolls up to the top
					if (userScrolling && adapter.getCount() > 0 && firstVisibleItem == 0) {
						// An empty list skips this, so no older page is requested before any
						// messages exist.
						presenter.loadMore();
						userScrolling = false;
					}
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Only a touch-driven scroll arms the load; flings and programmatic jumps do
					// not.
					if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
						userScrolling = true;
					}
				}
			});
			// getArguments must be non-null, which newInstance guarantees.
			boolean showCloseButton = getArguments().getBoolean(ARG_SHOW_CLOSE_BUTTON);
			if (showCloseButton) {
				View closeButton = view.findViewById(R.id.streaming_close);
				closeButton.setVisibility(View.VISIBLE);
				closeButton.setOnClickListener(new ThrottledClickListener() {

					@Override
					public void onThrottledClick(View v) {
						// Settings may be missing; the toggle event is posted either way.
						StreamerSettings streamerSettings = StreamingUi.getStreamerSettings(getActivity().getFragmentManager());
						if (streamerSettings != null) {
							streamerSettings.chattingEnabled = false;
						}
						new ChattingToggleEvent(false).post();
					}
				});
			}
			view.findViewById(R.id.streaming_write_chat_message).setOnClickListener(
				new ThrottledClickListener() {

					@Override
					public void onThrottledClick(View view) {
						presenter.openInput();
					}
				});

			// Starts the presenter once the list and listeners are ready to receive its first
			// messages.
			presenter.start();
		}
	}

	public void attachPresenter(ChattingContract.Presenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void setPresenter(Object presenter) {
		attachPresenter((ChattingContract.Presenter)presenter);
	}

	@Subscribe
	public void onChatClear(MessageDetailFragment.MessageDeletedEvent event) {
		// The deleted message is marked in the adapter rather than removed.
		adapter.markDeleted(event.message);
	}

	@Override
	public void showMessageDetail(WatchingStreaming streaming, ChattingMessage message) {
		FragmentManager fragmentManager = getFragmentManager();
		String tag = "chatting-message-detail-fragment";
		// The tag check stops repeated taps from stacking several detail dialogs.
		if (fragmentManager.findFragmentByTag(tag) == null) {
			MessageDetailFragment.newInstance(streaming, message)
				.show(getFragmentManager(), tag);
		}
	}
}
