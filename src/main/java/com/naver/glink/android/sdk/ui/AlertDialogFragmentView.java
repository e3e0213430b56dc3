/*
 * Inflates the alert layout into this view, puts the view in a title-less Dialog, and lets the OK
 * button dismiss it; nothing appears until show is called.
 */
package com.naver.glink.android.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.ui.parent.plugfragment.FragmentView;
import com.naver.glink.android.sdk.util.ThrottledClickListener;

/**
 * A message with an OK button, in its own window.
 */
public class AlertDialogFragmentView extends FragmentView {

	private final Dialog dialog;

	/**
	 * Private so that instances come only from newAlert.
	 */
	private AlertDialogFragmentView(Context context, String message) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.fragment_alert, this, true);
		((TextView) findViewById(R.id.alert_message)).setText(message);
		dialog = new Dialog(context);
		// The title feature must be requested before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(this);
		findViewById(R.id.alert_ok).setOnClickListener(new ThrottledClickListener() {
			@Override
			public void onThrottledClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public static AlertDialogFragmentView newAlert(Context context, String message) {
		return new AlertDialogFragmentView(context, message);
	}

	/**
	 * Each call shows the same dialog; OK only dismisses it, so it can be shown again.
	 */
	public void show() {
		dialog.show();
	}
}
