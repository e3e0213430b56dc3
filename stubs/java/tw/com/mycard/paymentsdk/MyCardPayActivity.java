/*
 * Stand-in for the MyCard payment SDK's payment screen. It answers unpaid: the user cancels, so
 * it finishes with RESULT_CANCELED and a result JSON whose payResult is not paid.
 */
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import tw.com.mycard.paymentsdk.baseLib.Config;

public class MyCardPayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		try {
			data.putExtra(Config.PaySDK_Result, new JSONObject()
					.put("returnCode", "0")
					.put("returnMsg", "cancelled")
					.put("payResult", "0")
					.put("authCode", getIntent().getStringExtra("authCode")).toString());
		} catch (Exception e) {
			data.putExtra(Config.PaySDK_Result, "{}");
		}
		setResult(RESULT_CANCELED, data);
		finish();
	}
}
