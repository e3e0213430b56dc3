/*
 * Shows a text field in a dialog that is built lazily and reused, and hands each non-blank text to
 * a single send listener. An instance comes from create and appears through show; it closes itself
 * on send. dismiss also works before any show.
 */
package com.naver.glink.android.sdk.ui.input;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.ui.parent.plugfragment.FragmentView;
import com.naver.glink.android.sdk.util.KeyboardUtils;
import com.naver.glink.android.sdk.util.ThrottledClickListener;

/**
 * A text field with a send button, shown in its own window above the home. A sent text goes to the
 * send listener, and the window closes.
 */
public class TextInputFragmentView extends FragmentView {

	public interface OnSendListener {
		void onSend(String text);
	}

	private final EditText input;
	private Dialog dialog;
	private OnSendListener listener;

	private TextInputFragmentView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.fragment_text_input, this, true);
		input = (EditText) findViewById(R.id.text_input);
		findViewById(R.id.text_input_send).setOnClickListener(new ThrottledClickListener() {
			@Override
			public void onThrottledClick(View v) {
				// Blank input such as "   " trims to empty and is ignored, and the window stays
				// open.
				String text = input.getText().toString().trim();
				if (text.length() == 0) {
					return;
				}
				// The field is cleared and the window closed before the listener runs, so the
				// listener gets the trimmed text with the input already reset.
				input.setText("");
				dismiss();
				if (listener != null) {
					listener.onSend(text);
				}
			}
		});
	}

	public static TextInputFragmentView create(Activity activity) {
		return new TextInputFragmentView(activity);
	}

	public void setOnSendListener(OnSendListener listener) {
		this.listener = listener;
	}

	public void show() {
		// The dialog is built on the first show only and reused afterwards, since this view can
		// have only one parent.
		if (dialog == null) {
			dialog = new Dialog(getContext());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(this);
		}
		dialog.show();
		input.requestFocus();
		KeyboardUtils.showKeyboardFor(getContext(), this);
	}

	public void dismiss() {
		KeyboardUtils.hideKeyboard(getContext(), input);
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
