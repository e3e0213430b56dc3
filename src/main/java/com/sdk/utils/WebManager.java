/*
 * Builds and shows a dialog that hosts a WebView. A progress spinner and a close button are
 * layered over it in a RelativeLayout. The double overload turns screen fractions into pixel sizes
 * and hands them to the float overload, which does all the work. That overload sets up the WebView
 * and its client, adds the views, then sizes and places the dialog window before showing it. The
 * type argument is a bit mask: bit 0x08 shows the spinner while pages load, bit 0x20 prefers
 * cached content and bit 0x40 disables scrolling.
 */
package com.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.aicombo.klzd.R;
import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.helper.AppInfo;

public class WebManager {
	public static Dialog showWebPage(Activity activity, String url, int type, int xPosition, int yPosition, double width, double height) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int windowWidth;
		int windowHeight;
		// Display.getSize is used from API 13 up; older devices fall back to getWidth/getHeight.
		if (Build.VERSION.SDK_INT >= 13) 
		{
			Point point = new Point();
			display.getSize(point);
			windowWidth = point.x;
			windowHeight = point.y;
		} else {
			windowWidth = display.getWidth();
			windowHeight = display.getHeight();
		}
		
		// Fractions become pixels, e.g. 0.8 of a 1080-pixel width gives 864; a fraction of 0 gives
		// 0, which the float overload reads as "use the screen size".
		int rFlt = (int)(windowWidth * width);
		int gFlt = (int)(windowHeight * height);
		
		// The int arguments widen to float, and the float overload is more specific than the
		// double one, so this call reaches the pixel overload instead of calling itself.
		return showWebPage(activity, url, type, xPosition, yPosition, rFlt, gFlt);
	}

	
	
	@SuppressLint("WrongConstant")
	public static Dialog showWebPage(Activity activity, String url, int type, int xPosition, int yPosition, float width, float height) {
		float subValue = (float) 0.0;
		int screenWidth;
		int screenHeight;
		// Both branches assign the same values: screenWidth comes from DeviceInfo.getScreenHeight
		// and screenHeight from getScreenWidth. These are used only when width or height is 0.
		if (String.valueOf(width).equals(String.valueOf(subValue))) {
			screenWidth = DeviceInfo.getScreenHeight(activity);
			screenHeight = DeviceInfo.getScreenWidth(activity);
		} else {
			screenWidth = DeviceInfo.getScreenHeight(activity);
			screenHeight = DeviceInfo.getScreenWidth(activity);
		}

		/*
		 * 如何type的判断
		 */
		boolean nolimit = (type & 0x01) > 0;
		boolean nolosefocus = (type & 0x02) > 0;
		boolean notouch = (type & 0x04) > 0;
		// The flag is final because the WebViewClient below reads it; for example, type 0x28 both
		// shows the spinner and turns on the cache mode.
		final boolean showProgress = (type & 0x08) > 0;
		boolean browser = (type & 0x10) > 0;
		boolean cache = (type & 0x20) > 0;
		boolean noScroll = (type & 0x40) > 0;
		
		RelativeLayout rl = new RelativeLayout(activity);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rl.setLayoutParams(rlp);
		
		ProgressBar pg = new ProgressBar(activity);
		RelativeLayout.LayoutParams pgrlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pgrlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		pg.setLayoutParams(pgrlp);
		/*
		 * 是否显示进度条遮罩默认不现实进度条
		 */
		int progrid = activity.getResources().getIdentifier("customDialog", "style", AppInfo.getAppPackage());
		pg.setVisibility(View.INVISIBLE);
		final WebViewDialog dialog = new WebViewDialog(activity, progrid);
		// Must run before setContentView, as Android only accepts window features before content
		// is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		final WebView webView = new WebView(activity);
		RelativeLayout.LayoutParams wLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(wLp);

		// 启用javascript
		webView.getSettings().setJavaScriptEnabled(true);
		// 支持缩放
		webView.getSettings().setSupportZoom(true);
		// 启用内置缩放
		webView.getSettings().setBuiltInZoomControls(true);

		webView.getSettings().setDomStorageEnabled(true);

		webView.getSettings().setUseWideViewPort(true);

		webView.getSettings().setLoadWithOverviewMode(true);

		if (cache) {
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		if (noScroll) {
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Consuming only move events stops the page from scrolling while taps and
					// other events still reach the WebView.
					return event.getAction() == MotionEvent.ACTION_MOVE;
				}

			});
		}

		setWebZoom(webView.getSettings(), activity);

		// 禁止长按
		webView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes every long press, so the WebView's own long-press
				// handling never runs.
				return true;
			}

		});

		final String firsStr = url.split("\\/")[2];

		// A transparent background lets the dialog style show through while the page draws.
		webView.setBackgroundColor(0);

		webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);

		webView.setInitialScale(20);

		webView.loadUrl(url);

		final ProgressBar pgBar = pg;

		// 设置web页面上的事件的显示状态
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (showProgress) {
					pgBar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Navigation whose URL contains the first page's host keeps the transparent
				// background; any other URL gets a white one. Returning the superclass result
				// keeps default loading.
				if (url.contains(firsStr)) {
					view.setBackgroundColor(0);
				} else {
					view.setBackgroundColor(Color.WHITE);
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The spinner is hidden whether or not showProgress was set.
				pgBar.setVisibility(View.INVISIBLE);
			}

		});
		
		// From API 19 this puts the dialog window in full-screen mode; older versions skip it.
		dialog.applyCompat();

		// Children added later draw on top, so the spinner and then the close button sit above the
		// WebView.
		rl.addView(webView);

		rl.addView(pg);

		btnLayout(webView, dialog, rl, activity);

		dialog.setContentView(rl);

		dialog.setCanceledOnTouchOutside(true);
		Window dlgWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dlgWindow.getAttributes();
		// With horizontal-center gravity, lp.x moves the window sideways from the centered
		// position.
		dlgWindow.setGravity(Gravity.CENTER_HORIZONTAL);
		lp.x = xPosition;// 设置x坐标
		lp.y = yPosition;// 设置y坐标

		// 设置窗口宽高
		lp.width = width == 0 ? screenWidth : (int) width;
		lp.height = height == 0 ? screenHeight : (int) height;
		dlgWindow.setAttributes(lp);
		dialog.show();

		return dialog;
	}

	private static void setWebZoom(WebSettings webSet, Activity activity) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int densityDPI = displayMetrics.densityDpi;

		ZoomDensity scaleMode = ZoomDensity.MEDIUM;
		// Only high, medium and low densities are mapped; any other density keeps the MEDIUM
		// default.
		switch (densityDPI) {
			case DisplayMetrics.DENSITY_HIGH:
				scaleMode = ZoomDensity.FAR;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				scaleMode = ZoomDensity.MEDIUM;
				break;
			case DisplayMetrics.DENSITY_LOW:
				scaleMode = ZoomDensity.CLOSE;
				break;

		}

		webSet.setDefaultZoom(scaleMode);

	}

	private static void btnLayout(WebView webView, final Dialog dialog, RelativeLayout rl, Activity activity) {
		RelativeLayout.LayoutParams bRLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The WebView has no id, so getId() returns View.NO_ID (-1), the same value as
		// RelativeLayout.TRUE; the rule therefore pins the button to the parent's right edge.
		bRLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, webView.getId());

		ImageView close = new ImageView(activity);
		close.setId(R.id.snail_webview_close);
		// The close drawable is looked up by name through the MobileSDK context in the app
		// package.
		int closeImg = MobileSDK.getContext().getResources().getIdentifier("snail_close", "drawable", AppInfo.getAppPackage());
		close.setBackgroundResource(closeImg);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
		rl.addView(close, bRLp);

	}

	/**
	 * Both constructors cast the context to Activity, so they must be given an Activity or the
	 * cast throws.
	 */
	static class WebViewDialog extends Dialog {
		public WebViewDialog(Context context) {
			super(context);
			this.setOwnerActivity((Activity) context);
		}
		
		public WebViewDialog(Context context, int theme) {
			super(context, theme);
			this.setOwnerActivity((Activity) context);
		}
		
		public void applyCompat() {
			if (Build.VERSION.SDK_INT < 19) 
			{
				return;
			}
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
