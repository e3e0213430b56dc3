/*
 * Shows a URL in a WebView on a dialog page sized to the screen below the activity's content area,
 * taking title and URL from the page args under TITLE and URL. A loading dialog is shown first and
 * handed to WebViewOption with the WebView, and back press dismisses it. URLs outside the cached
 * cashier web prefix get a back button that steps through WebView history before leaving. Loaded
 * pages can call a JavaScript object named webSnailPay to finish the activity or open the payment
 * order page.
 */
package com.cyrorel.page.abroad;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyrorel.BillingActivity;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.DialogPage;
import com.cyrorel.os.MyEngine;
import com.cyrorel.page.payment.PaymentOrderPage;
import com.cyrorel.util.Res;
import com.cyrorel.util.WebViewOption;
import com.cyrorel.utils.DialogUtil;

/**
 * 网页页
 *
 */
public class WebViewPage extends DialogPage implements
		android.view.View.OnClickListener {
	public static final String TITLE = "title";
	public static final String URL = "url";
	private TextView textTitle;
	private View buttonBack;
	private View buttonClose;
	private WebView webView;
	private String titleString;
	private String urlString;
	private Dialog dialog;
	/**
	 * Cashier web host prefix taken from DataCache in onCreate; it decides whether the back button
	 * shows.
	 */
	public String snailWebURL_Pre;
	
	@Override
	public int createLayoutId() {
		return Res.getLayoutId("webview_activity");
	}
	
	@Override
	public ViewGroup.LayoutParams getLayoutParams(){
		int width = getContext().getResources().getDisplayMetrics().widthPixels;
		int heigth = getContext().getResources().getDisplayMetrics().heightPixels;
		// Height leaves out the space above the content view; for example, a 1920-pixel screen
		// with content top 72 gives 1848.
		int top = MyEngine.getEngine().getActivity().getWindow().findViewById(android.R.id.content).getTop();
		return new ViewGroup.LayoutParams(width, heigth-top);
	}
	
	@Override
	public void onBackPressed() {
		// super already leaves this page through the page manager.
		super.onBackPressed();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View view) {
		 if(view.equals(buttonBack)) {
			if (!webView.canGoBack()) {
				getPageManager().backward();
			} else {
				webView.goBack();
			}
		}else if(view.equals(buttonClose)) {
			getPageManager().backward();
		}
	}

	@Override
	public void onCreate(Bundle state) {
		dialog = DialogUtil.createLoadDialog(getContext());
		dialog.show();
		final Bundle bundle = getPageArgs();
		// Page args must be present and carry a URL, since both are used without null checks.
		titleString = bundle.getString(TITLE);
		urlString = bundle.getString(URL);
		snailWebURL_Pre =  DataCache.getInstance().hostParams.hostCashierAbroadWeb;

		textTitle = (TextView) findViewById(Res.getViewId("title_text"));
		textTitle.setText(titleString);
		buttonBack = findViewById(Res.getViewId("title_button_back"));
		buttonBack.setOnClickListener(this);
		buttonClose = findViewById(Res.getViewId("title_button_close"));
		buttonClose.setVisibility(View.VISIBLE);
		buttonClose.setOnClickListener(this);

		// Only pages outside the cashier prefix get the back button; the close button is always
		// visible.
		if (!urlString.startsWith(snailWebURL_Pre)) {
			buttonBack.setVisibility(View.VISIBLE);
		} else {
			buttonBack.setVisibility(View.GONE);
		}

		webView = (WebView) findViewById(Res.getViewId("webview"));
		// Page scripts reach MyJavascriptInterface as webSnailPay.webFinish() and
		// webSnailPay.snailCoinPay().
		webView.addJavascriptInterface(new MyJavascriptInterface(), "webSnailPay");
		new WebViewOption(webView, dialog);
		webView.loadUrl(urlString);
	}

	public class MyJavascriptInterface {
		@JavascriptInterface
		public void webFinish() {
			getActivity().finish();
		}

		@JavascriptInterface
		public void snailCoinPay() {
			// The current activity is finished first, then the payment order page is started
			// through BillingActivity.
			getActivity().finish();
			BillingActivity.startPage(PaymentOrderPage.class);
		}

	}

}
