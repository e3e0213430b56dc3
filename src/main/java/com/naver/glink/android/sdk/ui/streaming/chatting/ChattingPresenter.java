/*
 * Connects a stream's chat, reactions and viewer count to Kaleido topics and the REST chat API,
 * and posts every result to EventBus on the main thread. connect creates the three synced values
 * once the client connects, and disconnect detaches them. loadHistory fetches older pages one
 * request at a time, using the last response's timestamp as a cursor, and posts each page as a
 * prepended batch. Every event carries streamId so subscribers can tell streams apart.
 */
package com.naver.glink.android.sdk.ui.streaming.chatting;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.api.streaming.ChatApi;
import com.naver.glink.android.sdk.api.streaming.ChattingMessage;
import com.naver.glink.android.sdk.util.event.EventBus;
import com.naver.glink.android.sdk.kaleido.AbstractKaleidoVariable;
import com.naver.glink.android.sdk.kaleido.KaleidoConnector;
import com.naver.glink.android.sdk.kaleido.KaleidoCounter;
import com.naver.kaleido.KaleidoClient;
import com.naver.plug.android.core.api.PlugError;
import com.naver.plug.android.core.api.request.Request;
import com.naver.plug.android.core.api.request.RequestListener;

import java.util.Collections;
import java.util.List;

public class ChattingPresenter {

	/**
	 * Shared by all instances; postEvent hops through it so bus subscribers run on the UI thread
	 * whatever thread a callback arrives on.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	private final Context context;
	public final String streamId;
	private final boolean isStreamer;

	/**
	 * Non-null while a history request is in flight; loadHistory uses it to refuse overlapping
	 * requests.
	 */
	private Request<ChatApi.MessagesResponse> loadRequest = null;
	/**
	 * Holds the cursor for the next history page; null means no page has loaded yet.
	 */
	private ChatApi.MessagesResponse lastResponse;

	/**
	 * prepend is true only for history pages, and initial is true only for the first of them.
	 */
	public static class ChatMessagesEvent {

		public final boolean prepend;
		final boolean initial;
		public final String streamId;
		public final List<ChattingMessage> messages;

		ChatMessagesEvent(boolean prepend, boolean initial,
		                  String streamId, List<ChattingMessage>messages) {
			this.prepend = prepend;
			this.initial = initial;
			this.streamId = streamId;
			this.messages = messages;
		}
	}

	/**
	 * sticky is true only from sendLikeCount; silent is true for changes made locally rather than
	 * received remotely.
	 */
	public static class ReactionEvent {

		public final String streamId;
		public final int count;
		public final boolean sticky;
		public final boolean silent;

		ReactionEvent(String streamId, int count, boolean sticky, boolean silent) {
			this.streamId = streamId;
			this.count = count;
			this.sticky = sticky;
			this.silent = silent;
		}
	}

	public static class ViewerCountEvent {

		public final String streamId;
		public final int count;

		ViewerCountEvent(String streamId, int count) {
			this.streamId = streamId;
			this.count = count;
		}
	}

	/**
	 * These stay null until connect's callback runs, so the methods that use them check for null
	 * first.
	 */
	private KaleidoCounter reactionSync;
	private KaleidoCounter viewerCountSync;

	private AbstractKaleidoVariable<ChattingMessage> chatSync;

	public ChattingPresenter(Context context, String streamId, boolean isStreamer) {
		this.context = context;
		this.streamId = streamId;
		this.isStreamer = isStreamer;
	}

	private AbstractKaleidoVariable<ChattingMessage> createChatSync(final KaleidoClient c) {
		return new AbstractKaleidoVariable<ChattingMessage>(
			c, buildTopic("streamingChat"), ChattingMessage.class) {

			@Override
			public void onValueChanged(ChattingMessage value, boolean self) {
				if (value != null) {
					// A viewer skips its own echoed message because onMessageSent has already
					// posted it locally; the streamer posts every non-null value.
					if (isStreamer || !self) {
						postMessages(false, false, Collections.singletonList(value));
					}
				}
			}

			@Override
			public void onAttached() {
			}
		};
	}

	private void sendMessage(ChattingMessage.MessageType type, String text) {
		ChatApi.sendMessage(streamId, type, text).execute(context,
			new RequestListener<ChattingMessage>() {

				@Override
				public void onSuccess(@NonNull ChattingMessage message) {
					onMessageSent(message);
				}
			});
	}

	private void onMessageSent(ChattingMessage message) {
		if (chatSync != null) {
			// The broadcast copy has own cleared, while the local event keeps the original message
			// as returned by the server.
			ChattingMessage copy = message.copy();
			copy.own = false;
			chatSync.setValue(copy);
		}
		postMessages(false, false, Collections.singletonList(message));
	}

	private void postEvent(final Object data) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				EventBus.post(data);
			}
		});
	}

	private void postMessages(boolean prepend, boolean initial, List<ChattingMessage> messages) {
		ChatMessagesEvent e = new ChatMessagesEvent(prepend, initial, streamId, messages);
		postEvent(e);
	}

	private KaleidoCounter createReactionSync(KaleidoClient c) {
		return new KaleidoCounter(c, buildTopic("streamingReactionLike")) {

			@Override
			public void onCounterChanged(int value, boolean fromRemote) {
				// Local increments arrive with fromRemote false and are therefore marked silent.
				postEvent(new ReactionEvent(streamId, value, false, !fromRemote));
			}

			@Override
			public void onCounterLoaded(int value) {
				postEvent(new ReactionEvent(streamId, value, false, false));
			}
		};
	}

	private String buildTopic(String topic) {
		// For example, in glink mode the topic streamingChat with stream 42 becomes
		// glink:streamingChat:42.
		return (GlinkSdk.isGlinkMode() ? "glink" : "plug") + ":" + topic + ":" + streamId;
	}

	private KaleidoCounter createViewerCountSync(KaleidoClient c) {
		return new KaleidoCounter(c, buildTopic("streamingViewerCount")) {

			@Override
			public void onCounterChanged(int value, boolean fromRemote) {
				postEvent(new ViewerCountEvent(streamId, value));
			}

			@Override
			public void onCounterLoaded(int value) {
				// Each viewer adds itself once on load and subtracts itself in disconnect, while
				// the streamer is never counted; the posted value is the one read before the
				// increment.
				if (!isStreamer) {
					incrementAndGet();
				}
				postEvent(new ViewerCountEvent(streamId, value));
			}
		};
	}

	public void connect() {
		// The context must be an Activity, or this cast throws.
		KaleidoConnector.connect2((Activity)context, new KaleidoConnector.ConnectCallback() {
			@Override
			public void onConnected(KaleidoClient c) {
				chatSync = createChatSync(c);
				chatSync.attach();
				reactionSync = createReactionSync(c);
				reactionSync.attach();
				viewerCountSync = createViewerCountSync(c);
				viewerCountSync.attach();
			}
		});
	}

	public void updateViewerCount(int count) {
		// Only the streamer pushes counts; if the synced value is 10 and count is 13, it
		// increments by 3 and posts 13, and equal values do nothing.
		if (!isStreamer || viewerCountSync == null) {
			return;
		}
		int diff = count - viewerCountSync.getValue();
		if (diff != 0) {
			viewerCountSync.increment(diff);
			postEvent(new ViewerCountEvent(streamId, count));
		}
	}

	void loadHistory(Context context) {
		if (loadRequest != null) {
			return;
		}
		String timeStamp = null;
		ChatApi.MessagesResponse.MetaData metaData = lastResponse == null ? null : lastResponse.metaData;
		// A response flagged as the last page ends paging for good.
		if (metaData != null && metaData.last) {
			return;
		}
		if (metaData != null) {
			// On the first load the timestamp stays null, so the request carries no cursor.
			timeStamp = metaData.lastTimeStamp;
		}
		loadRequest = ChatApi.getMessages(streamId, timeStamp);
		loadRequest.execute(context, new RequestListener<ChatApi.MessagesResponse>() {

			@Override
			public void onSuccess(@NonNull ChatApi.MessagesResponse response) {
				if (response.metaData == null) {
					// A response without metadata is treated as the final page, so no further
					// request follows.
					response.metaData = new ChatApi.MessagesResponse.MetaData();
					response.metaData.last = true;
				}
				boolean initial = lastResponse == null;
				lastResponse = response;
				// The page is reversed in place before being posted as a prepended batch.
				Collections.reverse(response.messages);
				postMessages(true, initial, response.messages);
			}

			@Override
			public void onFinally(ChatApi.MessagesResponse response, PlugError error) {
				// Runs after success or failure, so a failed load can be retried.
				loadRequest = null;
			}
		});
	}

	void sendText(String text) {
		sendMessage(ChattingMessage.MessageType.TEXT, text);
	}

	public void disconnect() {
		if (chatSync != null) {
			chatSync.detach();
		}
		if (reactionSync != null) {
			reactionSync.detach();
		}
		if (viewerCountSync != null) {
			if (!isStreamer) {
				// The viewer decrements before detaching, undoing its increment from
				// onCounterLoaded.
				viewerCountSync.decrement();
			}
			viewerCountSync.detach();
		}
		KaleidoConnector.sync();
	}

	public void sendLikeCount() {
		if (reactionSync != null) {
			// Increments the shared counter and posts the new total with both sticky and silent
			// set.
			int count = reactionSync.incrementAndGet();
			postEvent(new ReactionEvent(streamId, count, true, true));
		}
	}
}
