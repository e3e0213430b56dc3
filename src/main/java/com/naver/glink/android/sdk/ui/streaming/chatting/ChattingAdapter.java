/*
 * Keeps the rows of a chat ListView, wrapping each ChattingMessage in a ChatItem that has the
 * single message view type. Live messages are appended at the end. History batches are put in
 * front of the current rows and keep their own order. markDeleted swaps a matching row in place
 * for one flagged as deleted. getView inflates or reuses a row, reuses the MessageViewHolder kept
 * in the row's tag, and sends row clicks to the registered OnMessageClickListener.
 */
package com.naver.glink.android.sdk.ui.streaming.chatting;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.util.LayoutUtils;
import com.naver.glink.android.sdk.util.ThrottledClickListener;
import com.naver.glink.android.sdk.api.streaming.ChattingMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 채팅메시지 Listview Adapter
 */
public class ChattingAdapter extends ArrayAdapter<ChattingAdapter.ChatItem> {
  /**
   * This is the only view type, and getViewTypeCount returns 1 to match. Any other value reaching
   * getView hits the default branch and throws.
   */
  private static final int VIEW_TYPE_MESSAGE = 0;

  /**
   * An immutable pair of a view type and a message; markDeleted skips items whose message is null.
   */
  public static class ChatItem {
    public final int viewType;
    public final ChattingMessage message;

    ChatItem(int viewType, ChattingMessage message) {
      this.viewType = viewType;
      this.message = message;
    }
  }

  public interface OnMessageClickListener {
    void onMessageClick(ChatItem item);
  }

  private OnMessageClickListener listener;
  /**
   * Fixed for the adapter's lifetime. It sets 2dp instead of 6dp vertical row padding and is
   * passed to bind as shortMessage, which hides the profile image.
   */
  private boolean compact;

  public ChattingAdapter(Context context, boolean compact) {
    super(context, 0);
    this.compact = compact;
  }

  private ChatItem toItem(ChattingMessage message) {
    return new ChatItem(VIEW_TYPE_MESSAGE, message);
  }

  /**
   * Scans the rows in order and stops at the first one whose streamingMessageId matches;
   * TextUtils.equals also counts two null ids as a match. With no match nothing changes and the
   * passed message is not flagged.
   */
  public void markDeleted(ChattingMessage message) {
    int pos = -1;
    for (int i = 0; i < getCount(); i++) {
      ChatItem item = getItem(i);
      if (item != null && item.message != null) {
        if (TextUtils.equals(item.message.streamingMessageId, message.streamingMessageId)) {
          pos = i;
          break;
        }
      }
    }
    if (pos != -1) {
      // Removing and then inserting at the same index keeps the row's place. For a match at index
      // 3 of 5, the remove shifts the old index 4 down to 3, and the insert at 3 pushes it back to
      // 4.
      remove(getItem(pos));
      // The flag is set on the passed message, which becomes the new row's message, not on the
      // object that was stored before.
      message.deleted = true;
      insert(toItem(message), pos);
      notifyDataSetChanged();
    }
  }

  public void setOnMessageClickListener(OnMessageClickListener listener) {
    this.listener = listener;
  }

  public void addMessages(boolean fromHistory, List<ChattingMessage> messages) {
    final List<ChatItem> items = new ArrayList<>();
    for (ChattingMessage message : messages) {
      items.add(toItem(message));
    }
    if (!fromHistory) {
      addAll(items);
    } else {
      // Inserting at 0 from the last item backwards keeps the batch order. Existing [x] with batch
      // [a,b,c] goes to [c,x], then [b,c,x], then [a,b,c,x].
      for (int i = items.size() - 1; i >= 0; i--) {
        insert(items.get(i), 0);
      }
    }
  }

  @Override
  public int getItemViewType(int position) {
    ChatItem item = getItem(position);
    return item.viewType;
  }

  @Override
  public int getViewTypeCount() {
    return 1;
  }

  @NonNull
  @Override
  public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
    final int viewType = getItemViewType(position);
    switch (viewType) {
      case VIEW_TYPE_MESSAGE: {
        // Padding is set only when a row is inflated. Recycled rows keep it, which holds because
        // compact never changes.
        if (convertView == null) {
          convertView = LayoutInflater.from(getContext())
              .inflate(R.layout.item_chatting_message, parent, false);
          if (!compact) {
            convertView.setPadding(0, LayoutUtils.dpToPx(6f), 0, LayoutUtils.dpToPx(6f));
          } else {
            convertView.setPadding(0, LayoutUtils.dpToPx(2f), 0, LayoutUtils.dpToPx(2f));
          }
        }
        // A view inflated here has no tag yet, so the holder is created once per row view and
        // reused on later binds.
        MessageViewHolder holder = (MessageViewHolder) convertView.getTag();
        if (holder == null) {
          holder = new MessageViewHolder(convertView);
          convertView.setTag(holder);
        }
        final ChatItem item = getItem(position);
        holder.bind(getContext(), item.message, compact);
        // The listener is set again on every bind so a recycled row reports its current item. The
        // listener is read at click time, so a later setOnMessageClickListener still applies.
        convertView.setOnClickListener(new ThrottledClickListener() {
          @Override
          public void onThrottledClick(View v) {
            if (listener != null) {
              listener.onMessageClick(item);
            }
          }
        });
        return convertView;
      }
      default:
        throw new IllegalStateException("지원하지 않는 view type 입니다.");
    }
  }
}
