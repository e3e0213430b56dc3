package com.snail.mobilesdk.helper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.encrypt.MD5Helper;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.patch.PatchUpgrader;
import com.snail.mobilesdk.core.util.AndroidVersion;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.PermissionListener;
import com.snail.mobilesdk.helper.process.ProcessUtil;
import com.snail.mobilesdk.helper.selectlanguage.SelectResultCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Pattern;

public class SnailUtil {

	public final static String TAG = "SnailUtil";

	/**
	 * check new patch
	 */
	public static void checkNewPatch(String patchFilePath) {
		PatchUpgrader.checkNewPatch(patchFilePath);
	}

	/**
	 * check permission is granted or not
	 * 
	 * @param permission permission name
	 * @return true if permission granted
	 */
	public static boolean checkPermissionGranted(String permission) {
		return CommonUtil.checkPermissionGranted(permission);
	}

	/**
	 * clear the background processes which is consuming memory resources
	 * 
	 * @param callback the callback for clear background processes
	 */
	public static void clearBackgroundProcess(final ClearProcessCallbackListener callback) {

		if (PackageManager.PERMISSION_GRANTED == MobileSDK.getContext().checkCallingOrSelfPermission("android.permission.KILL_BACKGROUND_PROCESSES")) {

			new Thread(new Runnable() {

				@Override
				public void run() {

					ProcessUtil pu = new ProcessUtil();
					long before = pu.getMemory();
					pu.killProgress(pu.getRunningProcess());
					long after = pu.getMemory();

					final long cleanMemory = after - before;
					LogUtil.d(TAG, "clean memory is " + cleanMemory + " bytes");

					long totalMemory = pu.getTotalMemory();
					long remainMemory = after;
					int percentage = (int) ((float) (totalMemory - remainMemory) / (float) totalMemory * 100);
					LogUtil.d(TAG, "memory used percent after clean is " + percentage + "%");

					if (callback != null) {
						MobileSDK.handler.post(new Runnable() {

							@Override
							public void run() {
								int useMemory = (int) (cleanMemory / 1024 / 1024);
								if (useMemory <= 0)
									useMemory = 1;
								callback.onFinish(0, useMemory);
							}
						});
					}
				}
			}).start();

		} else {
			LogUtil.d(TAG, "not grant kill background processes permission");
			if (callback != null)
				callback.onFinish(-1, 0);
		}
	}

	/**
	 * download a picture from internet whose url will be given
	 * 
	 * @param urlPath url
	 * @param imageName the name of image for saving
	 * @param callback callback for download picture
	 */
	public static void downLoadImage(final String urlPath, final String imageName, final DownLoadImageCallbackListener callback) {
		try {
			if (urlPath.isEmpty()) {
				LogUtil.d("TAG", "url is null");
				callback.onDownLoadImageFailure("url is null");
				return;
			}

			final String targetPath = getSdCardPath() + "/Download/Images/";

			File path = new File(targetPath);
			if (!path.exists()) {
				path.mkdirs();
			}

			new Thread(new Runnable() {

				@Override
				public void run() {
					try {

						URL url = new URL(urlPath);

						URLConnection conn = url.openConnection();
						conn.setConnectTimeout(10000);

						InputStream input = conn.getInputStream();
						byte[] buffer = new byte[1024];
						int length;
						OutputStream output = null;
						try {
							output = new FileOutputStream(targetPath + imageName);

							while ((length = input.read(buffer)) != -1) {
								output.write(buffer, 0, length);
							}
						} finally {
							try {
								if (output != null) {
									output.close();
								}
							} finally {
								input.close();
							}
						}

						callback.onDownLoadImageSuccess(targetPath, imageName);

					} catch (Exception e) {
						e.printStackTrace();
						callback.onDownLoadImageFailure(e.getMessage());
					}
				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
			callback.onDownLoadImageFailure(e.getMessage());
		}
	}

	/**
	 * get path of SD card
	 * 
	 * @return if SD card is unmounted,then return files directory under app path
	 *         if SD card is mounted,then return SD card path
	 */
	public static String getSdCardPath() {

		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return MobileSDK.getContext().getFilesDir().getAbsolutePath();
		}

		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * get selected language
	 * 
	 * @return selected language
	 */
	public static String getSelectedLanguage() {
		return CommonUtil.getSelectedLanguage();
	}

	/**
	 * install a apk in SD card 
	 * @param activity current activity
	 * @param assetsFilePath the file path which exist in assets directory
	 */
	public static void installApp(final Activity activity , final String assetsFilePath) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				InputStream open = null;
				FileOutputStream fos = null;
				File file = null;
				AssetManager am = activity.getAssets();
				try {
					if (!DeviceInfo.isMountedSDCard()) {
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(MobileSDK.getContext(), "未检测到SD卡，无法安装！", Toast.LENGTH_SHORT).show();
							}
						});
						return;
					}
					open = am.open(assetsFilePath);
					file = new File((CommonUtil.getDirPath(Environment.DIRECTORY_DOWNLOADS) + "/" + assetsFilePath).replace(
							"//",
							"/"));
					if (file.exists()) {
						if (!MD5Helper.getFileMD5(file).equals(MD5Helper.getInputStreamMD5(open))) {
							open = am.open(assetsFilePath);
							file.delete();
							file.createNewFile();
							fos = new FileOutputStream(file);
						}
					} else {
						file.createNewFile();
						fos = new FileOutputStream(file);
					}
					// an existing file with the same MD5 is installed without copying
					if (fos != null) {
						byte[] buffer = new byte[1024];
						int len = -1;
						while ((len = open.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
						}
						fos.flush();
					}
				} catch (Exception e) {
					LogUtil.e("TAG", e.getMessage(), e);
					if (file != null) {
						file.delete();
					}
				} finally {
					try {
						if (open != null) {
							open.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (file != null && file.exists()) {
					Uri data = Uri.fromFile(file);
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					installIntent.setDataAndType(data, "application/vnd.android.package-archive");
					activity.startActivity(installIntent);
				}
			}
		}).start();
	}

	/**
	 * judge a string is mobile number or not
	 */
	public static boolean isMobileNumber(String number) {
		boolean b = false;
		try {
			String regex = "(^[1][3-9][0-9]{9}$)";
			b = Pattern.compile(regex).matcher(number).matches();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

    public static void openBrowser(Activity activity,String url){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

	/**
	 * ping a host once and parse the round trip time
	 * 
	 * @param ip host to ping
	 * @return time in ms, or -1 on failure
	 */
	public static int pingTime(String ip) {
		int ret = -1;
		java.lang.Process p = null;
		try {
			p = Runtime.getRuntime().exec(
					"/system/bin/ping -c 1 " + ip);
			int status = p.waitFor();
			LogUtil.d(TAG, "pingTime status is " + status);

			if (status == 0) {
				InputStream in = p.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in));

				StringBuilder sb = new StringBuilder();
				String content = "";
				while ((content = reader.readLine()) != null) {
					sb.append(content);
				}
				reader.close();
				LogUtil.d(TAG, "pingTime content is " + sb.toString());

				int beginIndex = sb.toString().indexOf("time=");
				int endIndex = sb.toString().indexOf("ms");

				String timeStr = sb.toString().substring(beginIndex + 5,
						endIndex - 1);

				ret = Double.valueOf(Double.parseDouble(timeStr)).intValue();
				LogUtil.d(TAG, "pingTime return is " + ret);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "method pingTime occurred exception,and message is:"
					+ e.getMessage(), e);
		} finally {
			if (p != null) {
				p.destroy();
			}
		}
		return ret;
	}

	/**
	 * play frame animation
	 * 
	 * @param view the view which to play animation
	 */
	public static void playFrameAnimation(ImageView view) {

		AnimationDrawable animationDrawable = new AnimationDrawable();
		for (int i = 0; i <= 84; i++) {
			int resId = CommonUtil.getResId("snail_logo" + i, "drawable");
			Drawable drawable = MobileSDK.getContext().getResources().getDrawable(resId);
			animationDrawable.addFrame(drawable, 30);
		}
		animationDrawable.setOneShot(false);
		view.setImageDrawable(animationDrawable);
		animationDrawable.start();
	}

	/**
	 * get string from pasteboard
	 * 
	 * @return target string
	 */
	@SuppressLint("NewApi")
	public static String pullPastPadString() {
		String copyValue = null;
		try {
			ClipboardManager clipboardm =  
                    ((ClipboardManager) MobileSDK.getContext().getSystemService(Context.CLIPBOARD_SERVICE));
			copyValue = clipboardm.getPrimaryClip().getItemAt(0).getText().toString();
		} catch (Exception e) {
			LogUtil.e(TAG, "method pullPastPadString occurred exception,"
					+ "and message is:" + e.getMessage(), e);
		}
		return copyValue;
	}

	/**
	 * put string into pasteboard
	 * 
	 * @param s value to be  put into pasteboard
	 */
	@SuppressLint("NewApi")
	public static void putPastPadString(String s) {
		ClipboardManager clipboardm =  
                ((ClipboardManager) MobileSDK.getContext().getSystemService(Context.CLIPBOARD_SERVICE));  
		clipboardm.setPrimaryClip(ClipData.newPlainText(null, s));
	}

	/**
	 * request permission
	 * @param activity current acitivity
	 * @param permission permission to be requested
	 * @param callback permission request callback
	 */
	public static void requestPermission(Activity activity,String permission,PermissionListener callback) {
		CommonUtil.requestPermission(activity, permission,callback);
	}

	/**
	 * request permission
	 * @param activity current activity
	 * @param permission permission name
	 * @param callback permission request callback
	 */
	public static void requestPermissionNew(Activity activity, String permission,PermissionListener callback) {
		CommonUtil.requestPermissionNew(activity, permission,callback);
	}

	/**
	 * save photo to system photo album
	 * 
	 * @param bitmap picture
	 * @param fileName file name to save
	 * @return photo path
	 */
	public static String savePhotoToDevice(Bitmap bitmap, String fileName) {
		String filePath = "";

		if (bitmap != null) {
			try {
				File dir = new File(SnailUtil.getSdCardPath() + "/"
						+ MobileSDK.getContext().getPackageName() + "/Images/");

				if (!dir.exists()) {
					dir.mkdirs();
				}

				File file = new File(dir, fileName);
				FileOutputStream fos = new FileOutputStream(file);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
				} finally {
					fos.close();
				}

				// add picture to the media store
				MediaStore.Images.Media.insertImage(
						MobileSDK.getContext().getContentResolver(), file.getAbsolutePath(),
						fileName, null);

				// ask the media scanner to scan the file
				MobileSDK.getContext().sendBroadcast(
						new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.parse("file://" + file.getPath())));

				filePath = file.getPath();
			} catch (Exception e) {
				LogUtil.e(
						TAG,
						"method savePhotoToDevice occurred exception,"
								+ "and message is:" + e.getMessage(), e);
			}
		}

		return filePath;
	}

	/**
	 * 刷新媒体库文件
	 */
	public static void scanMediaFile(String path) {
		try {
			MobileSDK.getContext().sendBroadcast(
					new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							Uri.fromFile(new File(path))));
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * log中打印debug等级的log，用于测试，请不要在release版本中使用
	 */
	public static void setDebugLogLevel() {
		LogUtil.LEVEL = 1;
	}

	/**
	 * set selected language
	 */
	public static void setSelectedLanguage(String language) {
		if (!TextUtils.isEmpty(language)) {
			CommonUtil.setSelectedLanguage(language);
		}
	}

	/**
	 * show dialog to allow user to select a language and set this language to application after selection.
	 * @param activity current activity
	 * @param callback method will be called after user chose a language
	 */
	public static void showSelectLanguageDialog(Activity activity, SelectResultCallback callback) {
		SelectLanguageUtil.showSelectLanguageDialog(activity, true, callback);
	}

	/**
	 * show dialog to allow user to select a language when application launch and set this language to 
	 * application after selection.
	 * @param activity current activity
	 * @param callback method will be called after user chose a language
	 */
	public static void showSelectLanguageDialogAtLaunch(Activity activity, SelectResultCallback callback) {
		SelectLanguageUtil.showSelectLanguageDialog(activity, false, callback);
	}
	
	/**
	 * Show a webpage to a dialog
	 * 
	 * @param activity Activity
	 * @param url url
	 * @param gravity Gravity.LEFT, Gravity.RIGHT, Gravity.Center, ect
	 * @param x The X position of the popup window in screen
	 * @param y The Y position of the popup window in screen
	 * @param widthPct ratio of the screen width
	 * @param heightPct ratio of the screen height
	 * @return dialog
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static Dialog showWebPage(Activity activity, String url,
			int gravity, int x, int y, double widthPct, double heightPct) {
		return showWebPage(activity, url, gravity, x, y, widthPct, heightPct,
				null, 0, 0);
	}

	/**
	 * Show a webpage to a dialog
	 * 
	 * @param activity Activity
	 * @param url url
	 * @param gravity Gravity.LEFT, Gravity.RIGHT, Gravity.Center, ect
	 * @param x The X position of the popup window in screen
	 * @param y The Y position of the popup window in screen
	 * @param widthPct ratio of the screen width
	 * @param heightPct ratio of the screen height
	 * @param closeImgResName The name of close image for web page
	 * @param closeImgWidth The close image's width
	 * @param closeImgHeight The close image's height
	 * @return dialog
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static Dialog showWebPage(Activity activity, String url,
			int gravity, int x, int y, double widthPct, double heightPct,
			String closeImgResName, int closeImgWidth, int closeImgHeight) {

		Display display = activity.getWindowManager().getDefaultDisplay();
		int screenWidth = 0;
		int screenHeight = 0;
		if (AndroidVersion.hasHoneycombMR2()) {
			Point p = new Point();
			display.getSize(p);
			screenWidth = p.x;
			screenHeight = p.y;
		} else {
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}

		int width = (int) (screenWidth * widthPct);
		int height = (int) (screenHeight * heightPct);
		return showWebPage(activity, url, gravity, x, y, width, height,
				closeImgResName, closeImgWidth, closeImgHeight);
	}

	/**
	 * Show a webpage to a dialog
	 * 
	 * @param activity Activity
	 * @param url url
	 * @param gravity Gravity.LEFT, Gravity.RIGHT, Gravity.Center, ect
	 * @param x The X position of the popup window in screen
	 * @param y The Y position of the popup window in screen
	 * @param width dialog width
	 * @param height dialog height
	 * @return dialog
	 */
	public static Dialog showWebPage(Activity activity, String url,
			int gravity, int x, int y, int width, int height) {
		return showWebPage(activity, url, gravity, x, y, width, height, null,
				0, 0);
	}

	/**
	 * Show a webpage to a dialog
	 * 
	 * @param activity Activity
	 * @param url url
	 * @param gravity Gravity.LEFT, Gravity.RIGHT, Gravity.Center, ect
	 * @param x The X position of the popup window in screen
	 * @param y The Y position of the popup window in screen
	 * @param width dialog width
	 * @param height dialog height
	 * @param closeImgResName The name of close image for web page
	 * @param closeImgWidth The close image's width
	 * @param closeImgHeight The close image's height
	 * @return dialog
	 */
	public static Dialog showWebPage(Activity activity, String url,
			int gravity, int x, int y, int width, int height,
			String closeImgResName, int closeImgWidth, int closeImgHeight) {
		final RelativeLayout layout = new RelativeLayout(activity);
		layout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		final ProgressBar progressBar = new ProgressBar(activity);
		LayoutParams paramsProgress = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsProgress.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(paramsProgress);
		progressBar.setVisibility(View.INVISIBLE);

		final WebViewDialog dialog = new WebViewDialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		WebView webView = new WebView(activity);
		webView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setUseWideViewPort(true);
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				LogUtil.d(TAG, "load page finished");
				progressBar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				LogUtil.d(TAG, "load page started");
				progressBar.setVisibility(View.VISIBLE);
			}
		});
		dialog.applyCompat();

		layout.addView(webView);
		layout.addView(progressBar);

		if (closeImgResName != null) {
			int redId = CommonUtil
					.getResId(closeImgResName, "drawable");
			if (redId != 0) {
				ImageView ivClose = new ImageView(activity);
				ivClose.setImageResource(redId);
				ivClose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				LayoutParams paramsClose = new LayoutParams(
						closeImgWidth, closeImgHeight);
				paramsClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				paramsClose.setMargins(0, 10, 10, 0);
				ivClose.setLayoutParams(paramsClose);

				layout.addView(ivClose);
			}
		}

		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		dialogWindow.setGravity(gravity);
		layoutParams.x = x;
		layoutParams.y = y;
		layoutParams.width = width;
		layoutParams.height = height;
		dialogWindow.setAttributes(layoutParams);
		dialog.show();

		return dialog;
	}

	/**
	 * start illegal application monitor
	 * @param activity current activity
	 * @param packageNames illegal applications package namme
	 * @param appNames illegal applications apk names
	 */
	public static void startIllegalAppWatcher(Activity activity,
			String[] packageNames, String[] appNames) {
		IllegalAppWatcher.startIllegalAppWatcher(activity, packageNames,
				appNames);
	}

	/**
	 * stop illegal application monitor
	 */
	public static void stopIllegalAppWatcher() {
		IllegalAppWatcher.stopIllegalAppWatcher();
	}

	/**
	 * @interface callback to call after finished cleaning background process
	 */
	public interface ClearProcessCallbackListener {

		/**
		 * callback to call after finished cleaning background process
		 * 
		 * @param ret return status code
		 * @param value value of clean results
		 */
		public void onFinish(int ret, int value);
	}

	/**
	 * @interface download image callback
	 */
	public interface DownLoadImageCallbackListener {

		/**
		 * download successfully callback
		 * 
		 * @param path picture path
		 * @param fileName picture name
		 */
		public void onDownLoadImageSuccess(String path, String fileName);

		/**
		 * download failure callback
		 * @param message promption
		 */
		public void onDownLoadImageFailure(String message);
	}

	static class WebViewDialog extends Dialog {

		public WebViewDialog(Context context) {
			super(context, android.R.style.Theme);
			setOwnerActivity((Activity) context);
		}

		public void applyCompat() {
			if (AndroidVersion.hasKitkat()) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
	}
	
}
