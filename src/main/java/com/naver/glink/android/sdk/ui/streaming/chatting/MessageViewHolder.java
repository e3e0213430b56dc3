/*
 * Holds a chat row's profile image and text views and fills them for one message. bind chooses the
 * image: the like icon for REACTION, the default picture for deleted messages, and otherwise the
 * sender's profile URL with the default as placeholder. In short mode it hides the image instead.
 * buildContent turns the message type into colored text.
 */
package com.naver.glink.android.sdk.ui.streaming.chatting;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.streaming.ChattingMessage;

class MessageViewHolder {
  private final ImageView profileImage;
  private final TextView contents;

  MessageViewHolder(View view) {
    profileImage = (ImageView) view.findViewById(R.id.chatting_profile_image);
    contents = (TextView) view.findViewById(R.id.chatting_contents);
  }

  /**
   * UNKNOWN gives a grey not-supported notice. A deleted TEXT gives the grey delete_message
   * string. A REACTION gives the live_chatting_message_like string filled with contents, in
   * yellow. Any other type returns an empty string.
   */
  private CharSequence buildContent(ChattingMessage message) {
    switch (message.getType()) {
      case UNKNOWN:
        SpannableStringBuilder uStr = new SpannableStringBuilder("현재 버전에서는 지원하지 않는 기능입니다.");
        uStr.setSpan(new ForegroundColorSpan(Color.parseColor("#747474")), 0, uStr.length(),
            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return uStr;
      case TEXT: {
        if (message.deleted) {
          SpannableStringBuilder dStr = new SpannableStringBuilder(GlinkSdk.getString(R.string.delete_message));
          dStr.setSpan(new ForegroundColorSpan(Color.parseColor("#747474")), 0, dStr.length(),
              Spannable.SPAN_INCLUSIVE_INCLUSIVE);
          return dStr;
        }

        // A null nickname becomes "" so the nickname span covers zero characters. With nickname
        // "abc" and contents "hi", the text is "abc hi": white spans 0 to 6, and grey, or green
        // for the user's own message, spans 0 to 3.
        final String nickname = message.nickName == null ? "" : message.nickName;
        SpannableStringBuilder sb = new SpannableStringBuilder(nickname + ' ' + message.contents);
        sb.setSpan(new ForegroundColorSpan(Color.WHITE), 0, sb.length(),
            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // 닉네임 색상
        sb.setSpan(new ForegroundColorSpan(!message.own ? Color.parseColor("#999999") : Color.parseColor("#32cc42")),
            0, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
      }
      case REACTION: {
        SpannableStringBuilder str = new SpannableStringBuilder(GlinkSdk.getString(R.string.live_chatting_message_like, message.contents));
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#f1f231")), 0, str.length(),
            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return str;
      }
    }
    return "";
  }

  public void bind(Context context, ChattingMessage message, boolean shortMessage) {
    if (!shortMessage) {
      switch (message.getType()) {
        case REACTION:
          Glide.with(context).load(R.drawable.cf_icon_chatlike_s).into(profileImage);
          break;
        default:
          // A deleted message shows the default picture instead of the sender's profile image.
          Glide.with(context).load(message.deleted ? R.drawable.cf_img_pfdefault : message.profileImageUrl)
              .placeholder(R.drawable.cf_img_pfdefault)
              .into(profileImage);
          break;
      }
    } else {
      // In short mode the image is only hidden, and no image is loaded.
      profileImage.setVisibility(View.GONE);
    }
    contents.setText(buildContent(message));
  }
}
