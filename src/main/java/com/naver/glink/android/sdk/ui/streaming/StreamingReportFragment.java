/*
 * Shows a dialog listing report reasons for a chat message, then posts the chosen reason to the
 * server. The message travels as a serializable Report in the fragment arguments, so
 * onCreateDialog can read it back even after the fragment is re-created.
 */
package com.naver.glink.android.sdk.ui.streaming;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.streaming.ChattingMessage;
import com.naver.plug.android.core.api.request.Request;
import com.naver.plug.android.core.api.request.RequestListener;

import java.io.Serializable;

/**
 * Asks why a chat message is reported, then reports it.
 */
public class StreamingReportFragment extends DialogFragment {

	/** What is reported: a message of a streaming. */
	public static class Report implements Serializable {
		public final String streamingId;
		public final String messageId;
		public final String nickName;

		private Report(String streamingId, String messageId, String nickName) {
			this.streamingId = streamingId;
			this.messageId = messageId;
			this.nickName = nickName;
		}

		public static Report create(String streamingId, ChattingMessage message) {
			// Copies only the message id and the nickname; the message object itself is not kept.
			return new Report(streamingId, message.streamingMessageId, message.nickName);
		}
	}

	/** The answer to a report. */
	public static class Reported {
		public boolean reported;
	}

	private static final String ARG_REPORT = "com.naver.glink.ARG_REPORT";

	public static StreamingReportFragment newReport(Report report) {
		StreamingReportFragment fragment = new StreamingReportFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_REPORT, report);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Report report = (Report) getArguments().getSerializable(ARG_REPORT);
		// The reason sent is the text of the picked item, looked up by which in the same array the
		// dialog shows.
		final String[] reasons = getResources().getStringArray(R.array.glink_report_reasons);
		return new AlertDialog.Builder(getActivity())
			.setTitle(getString(R.string.glink_report_title, report.nickName))
			.setItems(reasons, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					send(getActivity(), report, reasons[which]);
				}
			})
			.setNegativeButton(R.string.glink_cancel, null)
			.create();
	}

	private static void send(final Context context, Report report, String reason) {
		// The path embeds the streaming id, so "abc" gives "/streamings/abc/reports"; the message
		// id and reason go as parameters.
		new Request<Reported>("POST", "/streamings/" + report.streamingId + "/reports", Reported.class)
			.param("messageId", report.messageId)
			.param("reason", reason)
			.execute(context, new RequestListener<Reported>() {
				@Override
				public void onSuccess(@NonNull Reported response) {
					// The toast appears only when onSuccess is called.
					Toast.makeText(context, R.string.glink_reported, Toast.LENGTH_SHORT).show();
				}
			});
	}
}
