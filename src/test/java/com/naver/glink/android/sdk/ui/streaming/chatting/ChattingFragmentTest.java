package com.naver.glink.android.sdk.ui.streaming.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.GlinkTestSupport;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.streaming.ChattingMessage;
import com.naver.glink.android.sdk.ui.parent.plugfragment.PlugFragment;
import com.naver.glink.android.sdk.ui.streaming.viewer.WatchingFragmentView;
import com.naver.glink.android.sdk.ui.tabs.TabNavigator;
import com.naver.kaleido.DataHandler;
import com.naver.kaleido.DataTypeOptions;
import com.naver.kaleido.KaleidoClient;
import com.naver.kaleido.KaleidoIntCnt;
import com.naver.kaleido.KaleidoManager;
import com.naver.kaleido.KaleidoVariable;
import com.naver.kaleido.Neoid;
import com.naver.kaleido.OnRemote;
import com.naver.kaleido.OnState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChattingFragmentTest extends GlinkTestSupport {

	private String kim;
	private WatchingFragmentView watching;
	private ListView messages;

	/** Another viewer's app, attached to the same Kaleido data. */
	private static class OtherViewer<T> implements DataHandler<T> {
		/**
		 * Holds the data of each remote operation in the order it arrives; state changes are
		 * ignored.
		 */
		final List<T> heard = new ArrayList<>();

		@Override
		public void onRemoteOperations(OnRemote<T> remote) {
			heard.add(remote.getData());
		}

		@Override
		public void onStateChanged(OnState<T> state) {
		}
	}

	@Before
	public void setUp() throws Exception {
		GlinkTestSupport.post("/streamings", "{\"streamerId\":\"st-choi\",\"nickName\":\"choi\",\"title\":\"Raid night\"}", null);
		kim = GlinkTestSupport.signIn("kim");
		GlinkTestSupport.form("/streamings/s1/messages", "type=TEXT&contents=hello", kim);
		GlinkTestSupport.form("/streamings/s1/messages", "type=TEXT&contents=ready", kim);
	}

	/** The player signs in, opens the home and the streamer's live: chat history loaded. */
	private void watch() throws Exception {
		watch(2);
	}

	/**
	 * history is the exact row count the chat list must reach before the page counts as loaded.
	 */
	private void watch(final int history) throws Exception {
		final PlugFragment home = GlinkTestSupport.openHome(activity);
		GlinkTestSupport.signInPlayer(activity);
		TabNavigator.openStreamer("st-choi", false);
		GlinkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both checks are needed, because the top page can be the watching page before its
				// chat list view exists.
				return home.getTopPage() instanceof WatchingFragmentView
					&& home.getTopPage().findViewById(R.id.streaming_chat_messages) != null;
			}
		});
		watching = (WatchingFragmentView) home.getTopPage();
		messages = (ListView) watching.findViewById(R.id.streaming_chat_messages);
		GlinkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return messages.getAdapter().getCount() == history;
			}
		});
		// The page counts the player in once its chat and counters are connected to Kaleido.
		final TextView viewerCount = (TextView) watching.findViewById(R.id.watching_viewer_count);
		GlinkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "1".equals(viewerCount.getText().toString());
			}
		});
	}

	private String text(int position) {
		// Builds a fresh row with no view to reuse, so the text comes from the adapter's current
		// data.
		View row = messages.getAdapter().getView(position, null, messages);
		return ((TextView) row.findViewById(R.id.chatting_contents)).getText().toString();
	}

	private static KaleidoClient otherClient() {
		// A second client with its own token but the SDK's global workspace key, so variables it
		// attaches under the page's keys share data with the player's page.
		KaleidoClient client = KaleidoManager.getClient(new Neoid("id", "key", "consumer", "other-token", null),
			GlinkSdk.getConfig().kaleidoGlobalWorkspaceKey, "other");
		client.connect(null);
		return client;
	}

	private void waitForCount(final int count) throws Exception {
		GlinkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return messages.getAdapter().getCount() == count;
			}
		});
	}

	@Test
	public void theChatShowsHistorySendsToOthersAndShowsWhatOthersSend() throws Exception {
		watch();
		assertEquals("kim hello", text(0));
		assertEquals("kim ready", text(1));

		OtherViewer<KaleidoVariable<ChattingMessage>> other = new OtherViewer<>();
		// The key names streaming s1, so this variable carries the same chat the page shows, and
		// each remote change is recorded in other.heard.
		KaleidoVariable<ChattingMessage> otherChat = KaleidoVariable.attach(otherClient(), "plug:streamingChat:s1",
			new DataTypeOptions.Builder().build(), ChattingMessage.class, other);

		GlinkTestSupport.click(watching.findViewById(R.id.streaming_write_chat_message));
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.text_input)).setText("go go");
		GlinkTestSupport.click(input.findViewById(R.id.text_input_send));
		// Three rows: the two history messages, and the player's own message at 2.
		waitForCount(3);
		assertEquals("Player go go", text(2));
		// The other viewers' apps get the message through Kaleido.
		assertEquals("go go", otherChat.get().contents);

		ChattingMessage live = new ChattingMessage();
		live.streamingMessageId = "m99";
		live.nickName = "lee";
		live.contents = "hi all";
		live.type = "TEXT";
		// Setting the shared variable from the other client stands for a live message arriving;
		// the page adds it as row 3.
		otherChat.set(live);
		waitForCount(4);
		assertEquals("lee hi all", text(3));
	}

	@Test
	public void aPageOfHistoryKeepsItsNewestInViewAndALiveMessageScrollsToTheBottom() throws Exception {
		// Thirty more messages make 32 in all: hello, ready, then line1 to line30.
		for (int i = 1; i <= 30; i++) {
			GlinkTestSupport.form("/streamings/s1/messages", "type=TEXT&contents=line" + i, kim);
		}
		// The newest page: 20 of the 32 messages, oldest first.
		watch(20);
		// The newest 20 of 32 are messages 13 to 32. Line i is message i plus 2, so message 13 is
		// line11.
		assertEquals("kim line11", text(0));
		assertEquals("kim line30", text(19));

		KaleidoVariable<ChattingMessage> otherChat = KaleidoVariable.attach(otherClient(), "plug:streamingChat:s1",
			new DataTypeOptions.Builder().build(), ChattingMessage.class, new OtherViewer<KaleidoVariable<ChattingMessage>>());
		ChattingMessage live = new ChattingMessage();
		live.streamingMessageId = "m99";
		live.nickName = "lee";
		live.contents = "bottom";
		live.type = "TEXT";
		otherChat.set(live);
		// 21 rows: the page of 20 plus the live message.
		waitForCount(21);
		GlinkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Position 20 is the live message's row, the last one, so the list has scrolled to
				// the bottom.
				return messages.getLastVisiblePosition() == 20;
			}
		});
	}

	@Test
	public void likesAndViewersAreCountedWithTheOtherViewers() throws Exception {
		watch();
		final TextView viewerCount = (TextView) watching.findViewById(R.id.watching_viewer_count);
		OtherViewer<KaleidoIntCnt> other = new OtherViewer<>();
		KaleidoClient client = otherClient();
		// Both counters are keyed to streaming s1 and are shared with the page through Kaleido.
		final KaleidoIntCnt viewers = KaleidoIntCnt.attach(client, "plug:streamingViewerCount:s1", new DataTypeOptions.Builder().build(), other);
		KaleidoIntCnt likes = KaleidoIntCnt.attach(client, "plug:streamingReactionLike:s1", new DataTypeOptions.Builder().build(), other);
		// The player counts as one viewer while watching.
		assertEquals(1, viewers.get());

		GlinkTestSupport.click(watching.findViewById(R.id.watching_like));
		final TextView likeCount = (TextView) watching.findViewById(R.id.watching_like_count);
		GlinkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "1".equals(likeCount.getText().toString());
			}
		});
		// The tap reaches the shared counter as well as the page's label.
		assertEquals(1, likes.get());

		// Another viewer joins, so the page's count goes from 1 to 2.
		viewers.inc(1);
		GlinkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "2".equals(viewerCount.getText().toString());
			}
		});

		// Leaving the streaming takes the player off the viewers.
		TabNavigator.getHome().back();
		GlinkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// From 2, the player leaving brings the shared count down by one to 1, the other
				// viewer.
				return viewers.get() == 1;
			}
		});
	}

	@Test
	public void aMessageOpensItsDetailToDeleteYourOwnOrReportAnothers() throws Exception {
		watch();
		GlinkTestSupport.click(watching.findViewById(R.id.streaming_write_chat_message));
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.text_input)).setText("oops");
		GlinkTestSupport.click(input.findViewById(R.id.text_input_send));
		// The player's own message is row 2.
		waitForCount(3);

		GlinkTestSupport.click(messages.getAdapter().getView(2, null, messages));
		// The detail is a child fragment of the home, found by its tag.
		MessageDetailFragment detail = (MessageDetailFragment) TabNavigator.getHome().getChildFragmentManager()
			.findFragmentByTag("chatting-message-detail-fragment");
		assertNotNull(detail);
		// For the player's own message, report is hidden and delete is offered.
		assertEquals(View.GONE, detail.getView().findViewById(R.id.chatting_message_detail_report_layout).getVisibility());
		GlinkTestSupport.click(detail.getView().findViewById(R.id.chatting_message_detail_delete));
		GlinkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A deleted message stays as a row, but its text turns into the delete_message
				// string.
				return text(2).equals(activity.getString(R.string.delete_message));
			}
		});

		// Row 0 is kim's hello, another member's message, so its detail hides delete and offers
		// report.
		GlinkTestSupport.click(messages.getAdapter().getView(0, null, messages));
		detail = (MessageDetailFragment) TabNavigator.getHome().getChildFragmentManager()
			.findFragmentByTag("chatting-message-detail-fragment");
		assertEquals(View.GONE, detail.getView().findViewById(R.id.chatting_message_detail_delete_layout).getVisibility());
		GlinkTestSupport.click(detail.getView().findViewById(R.id.chatting_message_detail_report));
		AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
		// Position 1 of the reasons list is expected to send the reason Abuse, as asserted below.
		reasons.getListView().performItemClick(null, 1, 1);
		GlinkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !StandInServer.received("/glink/" + GlinkTestSupport.COMMUNITY_ID + "/streamings/s1/reports").isEmpty();
			}
		});
		StandInServer.Request report = StandInServer.received("/glink/" + GlinkTestSupport.COMMUNITY_ID + "/streamings/s1/reports").get(0);
		// The report must carry row 0's message id, m1, and the reason chosen in the list.
		assertTrue(report.bodyText().contains("messageId=m1"));
		assertTrue(report.bodyText().contains("reason=Abuse"));
	}
}
