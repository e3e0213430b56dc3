/*
 * Finds a browser package that can serve Custom Tabs. It asks the package manager which activities
 * open a sample web address, then keeps the packages that also expose the Custom Tabs service. The
 * default browser wins; otherwise the first capable package in query order is kept.
 */
package com.naver.glink.android.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class CustomTabsHelper {
	private static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

	/** The package of a browser that offers Custom Tabs, the default browser first; "" if none. */
	public static String resolvePackageName(Activity activity) {
		PackageManager pm = activity.getPackageManager();
		Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
		ResolveInfo defaultInfo = pm.resolveActivity(viewIntent, 0);
		String defaultPackage = defaultInfo != null && defaultInfo.activityInfo != null ? defaultInfo.activityInfo.packageName : null;
		List<ResolveInfo> browsers = pm.queryIntentActivities(viewIntent, 0);
		String found = "";
		for (ResolveInfo info : browsers) {
			Intent serviceIntent = new Intent(ACTION_CUSTOM_TABS_CONNECTION);
			serviceIntent.setPackage(info.activityInfo.packageName);
			if (pm.resolveService(serviceIntent, 0) != null) {
				// Returning here ends the search early: with capable browsers A then B and B as
				// default, found becomes A, then B is returned when reached.
				if (info.activityInfo.packageName.equals(defaultPackage)) {
					return defaultPackage;
				}
				if (found.length() == 0) {
					found = info.activityInfo.packageName;
				}
			}
		}
		return found;
	}
}
