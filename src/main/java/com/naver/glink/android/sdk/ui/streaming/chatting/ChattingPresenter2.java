/*
 * Coordinates the chat view, a ChattingPresenter held as chatController, and a WatchingStreaming
 * that is used if given or else loaded on first need. The private constructor registers itself
 * with the view through setPresenter. start must run before sendMessage, loadMore or
 * sendLikeCount, because they call chatController directly, and destroy sets it back to null.
 * Actions that depend on permissions or message detail go through loadStreaming, then check an
 * Authority and either act or show its errorMessage in a Toast.
 */
package com.naver.glink.android.sdk.ui.streaming.chatting;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.naver.glink.android.sdk.api.streaming.ChattingMessage;
import com.naver.glink.android.sdk.api.streaming.StreamingLoader;
import com.naver.glink.android.sdk.api.streaming.StreamingResponse;
import com.naver.glink.android.sdk.ui.streaming.viewer.WatchingStreaming;

public class ChattingPresenter2 implements ChattingContract.ChattingPresenterContract {

  private final Context context;
  private final ChattingContract.ChattingView view;
  private final String streamingId;
  private WatchingStreaming streaming;
  private ChattingPresenter chatController;

  public ChattingPresenter2(Context context, ChattingContract.ChattingView view, WatchingStreaming streaming) {
    // Passes streaming.b as the streamingId, so no load is needed later.
    this(context, view, streaming.b, streaming);
  }

  public ChattingPresenter2(Context context, ChattingContract.ChattingView view, String streamingId) {
    this(context, view, streamingId, null);
  }

  private ChattingPresenter2(Context context, ChattingContract.ChattingView view, String streamingId, WatchingStreaming streaming) {
    this.context = context;
    this.view = view;
    this.streamingId = streamingId;
    this.streaming = streaming;
    this.view.setPresenter(this);
  }

  /**
   * A cached streaming calls back synchronously. Otherwise StreamingLoader loads it, the result is
   * cached in the field, and only then is the caller's callback run, so later calls skip loading.
   */
  private void loadStreaming(final StreamingLoader.StreamingCallback callback) {
    if (streaming == null) {
      StreamingLoader.load(context, WatchingStreaming.Type.STREAMING, streamingId,
          new StreamingLoader.StreamingCallback() {
            @Override
            public void onLoaded(@NonNull WatchingStreaming streaming) {
              ChattingPresenter2.this.streaming = streaming;
              callback.onLoaded(ChattingPresenter2.this.streaming);
            }
          });
    } else {
      callback.onLoaded(streaming);
    }
  }

  @Override
  public void start() {
    // Guards against creating a second connection if start runs again, but loadMore still runs on
    // every start.
    if (chatController == null) {
      chatController = new ChattingPresenter(context, streamingId, false);
      chatController.connect();
    }
    loadMore();
  }

  @Override
  public void onMessageClick(final ChattingMessage message) {
    loadStreaming(new StreamingLoader.StreamingCallback() {
      @Override
      public void onLoaded(@NonNull WatchingStreaming streaming) {
        // Only non-deleted TEXT messages open the detail; other clicks are ignored once the
        // streaming has loaded.
        if (!message.deleted && message.getType() == ChattingMessage.MessageType.TEXT) {
          view.showMessageDetail(streaming, message);
        }
      }
    });
  }

  @Override
  public void sendMessage(final String message) {
    chatController.sendText(message);
  }

  @Override
  public void destroy() {
    if (chatController != null) {
      chatController.disconnect();
      // Cleared so a later start builds and connects a fresh ChattingPresenter.
      chatController = null;
    }
  }

  @Override
  public void openInput() {
    loadStreaming(new StreamingLoader.StreamingCallback() {
      @Override
      public void onLoaded(@NonNull WatchingStreaming streaming) {
        // Input is shown only if the chat authority is able; otherwise its errorMessage is shown
        // as a long Toast.
        StreamingResponse.Authority auth = streaming.j.chat;
        if (auth.able) {
          view.showInput();
        } else {
          Toast.makeText(context, auth.errorMessage, Toast.LENGTH_LONG).show();
        }
      }
    });
  }

  @Override
  public void loadMore() {
    chatController.loadHistory(context);
  }

  @Override
  public void sendLikeCount() {
    loadStreaming(new StreamingLoader.StreamingCallback() {
      @Override
      public void onLoaded(@NonNull WatchingStreaming streaming) {
        StreamingResponse.Authority like = streaming.j.like;
        if (like.able) {
          chatController.sendLikeCount();
        } else {
          Toast.makeText(context, like.errorMessage, Toast.LENGTH_LONG).show();
        }
      }
    });
  }

}
