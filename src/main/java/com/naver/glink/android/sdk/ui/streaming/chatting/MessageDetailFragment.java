/*
 * Full-screen dialog for one tapped chat message. It offers delete when the message is the user's
 * own and report otherwise. newInstance stores the streaming and the message as Parcelable
 * arguments, and onViewCreated reads them back into fields before wiring any click, so the
 * fragment must be built through newInstance. A successful delete posts MessageDeletedEvent on
 * EventBus and dismisses. Report checks the streaming.j.report authority and either opens
 * StreamingReportFragment or shows the authority's errorMessage.
 */
package com.naver.glink.android.sdk.ui.streaming.chatting;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.api.streaming.ChatApi;
import com.naver.glink.android.sdk.api.streaming.ChattingMessage;
import com.naver.glink.android.sdk.api.streaming.StreamingResponse;
import com.naver.glink.android.sdk.ui.streaming.StreamingReportFragment;
import com.naver.glink.android.sdk.ui.streaming.viewer.WatchingStreaming;
import com.naver.glink.android.sdk.util.ThrottledClickListener;
import com.naver.glink.android.sdk.util.bus.EventBus;
import com.naver.plug.android.core.api.request.RequestListener;
import com.naver.glink.android.sdk.ui.parent.base.FullScreenDialogFragment;

/**
 * 채팅 메시지 삭제, 신고를 담당하는 프레그먼트입니다.
 */
public class MessageDetailFragment extends FullScreenDialogFragment {

  /**
   * Carries the deleted message to EventBus subscribers. The private constructor means only this
   * fragment creates it.
   */
  public static class MessageDeletedEvent {
    public final ChattingMessage message;

    private MessageDeletedEvent(ChattingMessage message) {
      this.message = message;
    }
  }

  private final static String ARG_STREAMING = "com.naver.glink.ARG_STREAMING";
  private final static String ARG_MESSAGE = "com.naver.glink.ARG_MESSAGE";

  private WatchingStreaming streaming;
  private ChattingMessage message;

  public static MessageDetailFragment newInstance(WatchingStreaming streaming, ChattingMessage chatMessage) {
    MessageDetailFragment fragment = new MessageDetailFragment();
    Bundle args = new Bundle();
    args.putParcelable(ARG_STREAMING, streaming);
    args.putParcelable(ARG_MESSAGE, chatMessage);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Sends streaming.b and the message's streamingMessageId to ChatApi. Only the success path is
   * handled here, where the event is posted before the dialog is dismissed.
   */
  private void deleteMessage() {
    ChatApi.deleteMessage(streaming.b, message.streamingMessageId)
        .execute(getActivity(), new RequestListener<Responses.w>() {
          @Override
          public void onSuccess(@NonNull Responses.w response) {
            EventBus.post(new MessageDeletedEvent(message));
            dismiss();
          }
        });
  }

  /**
   * When reporting is allowed, a report fragment is shown with no tag and this dialog closes. When
   * it is not allowed, the dialog stays open and shows the errorMessage as a long Toast.
   */
  private void reportMessage() {
    StreamingResponse.Authority report = streaming.j.report;
    if (report.able) {
      StreamingReportFragment.Report reportItem = StreamingReportFragment.Report.create(streaming.b, message);
      StreamingReportFragment.newReport(reportItem)
          .show(getFragmentManager(), null);
      dismiss();
    } else {
      Toast.makeText(getActivity(), report.errorMessage, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_chatting_message_detail, container, false);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Runs on each start, after the base class's own onStart.
    fillScreen();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The fields are set here, before any listener exists, so deleteMessage and reportMessage
    // always see them filled.
    streaming = getArguments().getParcelable(ARG_STREAMING);
    message = getArguments().getParcelable(ARG_MESSAGE);

    ImageView profileImage = (ImageView) view.findViewById(R.id.chatting_message_detail_profile);
    Glide.with(getActivity()).load(message.profileImageUrl)
        .placeholder(R.drawable.cf_img_pfdefault)
        .into(profileImage);

    TextView nicknameText = (TextView) view.findViewById(R.id.chatting_message_detail_nickname);
    nicknameText.setText(message.nickName);

    View reportLayout = view.findViewById(R.id.chatting_message_detail_report_layout);
    View deleteLayout = view.findViewById(R.id.chatting_message_detail_delete_layout);

    // The own flag picks which of the two action layouts is shown. The hidden one gets no click
    // listener.
    if (!message.own) {
      deleteLayout.setVisibility(View.GONE);
      view.findViewById(R.id.chatting_message_detail_report).setOnClickListener(new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View v) {
          reportMessage();
        }
      });
    } else {
      reportLayout.setVisibility(View.GONE);
      view.findViewById(R.id.chatting_message_detail_delete).setOnClickListener(new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View v) {
          // The dialog closes right after the request starts, without waiting for its result.
          deleteMessage();
          dismiss();
        }
      });
    }

    // Tapping the outside area or cancel only closes the dialog.
    view.findViewById(R.id.chatting_message_detail_outside).setOnClickListener(new ThrottledClickListener() {
      @Override
      public void onThrottledClick(View v) {
        dismiss();
      }
    });
    view.findViewById(R.id.chatting_message_detail_cancel).setOnClickListener(new ThrottledClickListener() {
      @Override
      public void onThrottledClick(View v) {
        dismiss();
      }
    });
  }
}
