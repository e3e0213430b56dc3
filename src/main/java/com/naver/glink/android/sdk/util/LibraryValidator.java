/*
 * Checks whether the SDK can run. The Android version is tested on every call and a long toast is
 * shown when it is unsupported. Required library classes and service credentials are checked only
 * on the first call that gets past the version test, and that outcome is cached for the rest of
 * the process. Failures are logged with usage guide pointers rather than thrown.
 */
package com.naver.glink.android.sdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.configure.SdkServiceInfo;
import com.naver.glink.android.sdk.GlinkSdk;

public class LibraryValidator {
	private static final String TAG = "Validate";

	/**
	 * Each row pairs a class name to load with the name shown in the error when that class is
	 * absent.
	 */
	private static final String[][] LIBRARIES = {
			{ "com.google.gson.Gson", "gson" },
			{ "com.bumptech.glide.Glide", "glide" },
			{ "com.android.volley.Network", "volly" },
			{ "com.squareup.otto.Bus", "otto" },
			{ "com.navercorp.volleyextensions.volleyer.Volleyer", "Naver volleyer" },
			{ "com.nhn.android.naverlogin.OAuthLogin", "Naver Id Login" },
	};

	private static void checkLibraries() {
		for (int i = 0; i < LIBRARIES.length; i++) {
			final String cls = LIBRARIES[i][0];
			try {
				// Loading by name throws ClassNotFoundException when the library is not on the
				// classpath; the first missing library stops the check.
				Class.forName(cls);
			} catch (ClassNotFoundException e) {
				final String name = LIBRARIES[i][1];
				throw new IllegalStateException(String.format("library '%s' is not found." +
						" you must add library '%s' for use NAVER CAFE SDK", name, name));
			}
		}
	}

	/**
	 * Null until the first check after the version test; after that, true or false is returned
	 * without checking again, so a failed check stays failed.
	 */
	private static Boolean validationResult = null;

	public static boolean isSdkAvailable(final Context context) {
		if (context == null) {
			return false;
		}

		if (!Glink.isSupportAndroidVersion()) {
			Toast.makeText(context, context.getString(R.string.not_supported_os_version), Toast.LENGTH_LONG).show();
			return false;
		}

		// the result of the first validation is cached
		if (validationResult == null) {
			try {
				checkLibraries();
				checkSdkConfig();
				validationResult = true;
			} catch (Exception e) {
				validationResult = false;

				Log.e(TAG, e.toString() + "\nusages guide links" +
						"\n  > android: https://www.gitbook.com/book/plug/plug-sdk-android/details" +
						"\n  > unity: https://www.gitbook.com/book/plug/plug-sdk-unity/details" +
						"\n  > cocos2dx: https://www.gitbook.com/book/plug/plug-sdk-cocos2dx/details" +
						"\n  > unreal: https://www.gitbook.com/book/plug/plug-sdk-unreal/details");
			}
		}

		return validationResult;
	}

	/**
	 * Cafe credentials take precedence and need a key, a secret and a non-zero id. Otherwise
	 * community credentials need a key and a non-zero id. With neither set, the SDK counts as not
	 * initialised.
	 */
	private static void checkSdkConfig() {
		if (GlinkSdk.getInstance().hasCafeCredentials()) {
			final SdkServiceInfo.ServiceCredentials oauth = GlinkSdk.getInstance().cafeCredentials;
			if (TextUtils.isEmpty(oauth.key)) {
				throw new IllegalStateException("Not Exist ClientId.");
			}
			if (TextUtils.isEmpty(oauth.secret)) {
				throw new IllegalStateException("Not Exist ClientSecret.");
			}
			if (oauth.id == 0) {
				throw new IllegalStateException("Not Exist CafeId.");
			}
		} else if (GlinkSdk.getInstance().hasCommunityCredentials()) {
			final SdkServiceInfo.ServiceCredentials neoid = GlinkSdk.getInstance().communityCredentials;
			if (TextUtils.isEmpty(neoid.key)) {
				throw new IllegalStateException("Not Exist NeoIdConsumerKey.");
			}
			if (neoid.id == 0) {
				throw new IllegalStateException("Not Exist CommunityId.");
			}
		} else {
			throw new IllegalStateException("The SDK has not been initialized.");
		}
	}
}
