/*
 * Stand-in for the Pepay payment SDK's activity. It answers unpaid: the user cancels, so it
 * finishes with RESULT_CANCELED.
 */
package com.tw3pole.pepay_api.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class xPepayApiActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("PepayStandIn", "order " + getIntent().getStringExtra("ORDER_ID") + ": cancelled");
		setResult(RESULT_CANCELED);
		finish();
	}
}
