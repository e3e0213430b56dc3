/*
 * Stand-in for the Gash payment SDK's activity. It answers unpaid: the user cancels, so it
 * finishes with RESULT_CANCELED and an SDKRESULT whose RCODE is not "0000". Only test code may
 * set paid, which makes it finish with RCODE "0000" and a transaction number (RRN).
 */
package com.gashpoint.gpclientsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class SdkActivity extends Activity {
	public static boolean paid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		try {
			data.putExtra("SDKRESULT", new JSONObject()
					.put("TOKEN", getIntent().getStringExtra("TOKEN"))
					.put("COID", getIntent().getStringExtra("COID"))
					.put("RRN", paid ? "RRN" + getIntent().getStringExtra("COID") : "")
					.put("RCODE", paid ? "0000" : "CANCEL").toString());
		} catch (Exception e) {
			data.putExtra("SDKRESULT", "{}");
		}
		setResult(paid ? RESULT_OK : RESULT_CANCELED, data);
		finish();
	}
}
