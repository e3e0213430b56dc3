/*
 * Stand-in for the MyCard payment SDK. StartPayActivityForResult opens the stand-in payment
 * screen (MyCardPayActivity) for request code 9999, as the SDK opens its own.
 */
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;

public class MyCardSDK {
	public static final int REQUEST_CODE = 9999;
	private final Activity activity;

	public MyCardSDK(Activity activity) {
		this.activity = activity;
	}

	public void StartPayActivityForResult(boolean sandbox, String... authCodes) {
		Intent intent = new Intent(activity, MyCardPayActivity.class);
		intent.putExtra("authCode", authCodes.length > 0 ? authCodes[0] : null);
		intent.putExtra("sandbox", sandbox);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
