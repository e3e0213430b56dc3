/*
 * Application start-up. It registers the base context with PlatFromDefine, and if a tag file
 * exists in the disk directory it relaunches the app's launch activity and deletes the tag. It
 * then runs the parent initialisation. MultiDex is installed as soon as the base context is
 * attached.
 */
package com.sdk;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import com.sdk.define.PlatFromDefine;
import com.sdk.utils.SDCardScanner;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;
import com.snail.SnailApp;

import java.io.File;

public class SnailApplication extends com.snail.SnailApp {

	private static final Logger LOGGER = LoggerFactory.getLogger(SnailApplication.class);

	@Override
	public void onCreate() {
		LOGGER.debug("onCreate");
		// Must come first: getContext and getPackageName below depend on the context stored here.
		PlatFromDefine.Init(getBaseContext());
		String path = SDCardScanner.getDiskDir() + PlatFromDefine.ANDROID_SO_TAG_FILE;
		File soTagFile = new File(path);
		if( soTagFile.exists() )
		{
			LOGGER.debug("onCreate","check so tag true");
			Intent intent = PlatFromDefine.getContext().getPackageManager()
					.getLaunchIntentForPackage(PlatFromDefine.getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// Deleting the tag stops the next start from relaunching again.
			soTagFile.delete();
			LOGGER.debug("onCreate","delete tag");
		}
		else {
			LOGGER.debug("onCreate","check so tag false");
		}
		// Parent set-up runs only after the relaunch check.
		super.onCreate();
		SnailApp.initialize(getApplicationContext());
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed right after the base context is attached, so classes in secondary dex files
		// are loadable before onCreate runs.
		MultiDex.install(this);
	}

}
