/*
 * Starts the application under Robolectric lazily, so each test can set up the device and the
 * external disk dir before RuntimeEnvironment.getApplication() creates SnailApplication. One test
 * plants the so tag file first. It then expects the start to relaunch com.pelverel.MainActivity
 * with FLAG_ACTIVITY_CLEAR_TOP and to delete the tag. The other test plants nothing and expects no
 * activity to be started.
 */
package com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.pelverel.BackgroundWork;
import com.pelverel.GameHost;
import com.sdk.define.PlatFromDefine;
import com.sdk.utils.SDCardScanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

/**
 * The application start: the game's disk dir on external storage, and the relaunch the engine
 * asks for by leaving so.tmp there (restart after an engine update).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SnailApplicationTest
{
	@Rule
	public final BackgroundWork backgroundWork = new BackgroundWork();

	/** Where Robolectric puts the app's external files (getExternalFilesDir("")), beside its storage root. */
	private static File diskDir()
	{
		// Built from the storage root rather than from a Context, because under LazyApplication
		// any call that needs the application would create it before the tag file is in place.
		return new File(Environment.getExternalStorageDirectory().getParentFile(), "external-files/Android/data/com.aicombo.klzd");
	}

	@Test
	public void theSoTagRelaunchesTheGameOnce() throws Exception
	{
		// Device setup has to come before getApplication, since that call is what starts the
		// application.
		new GameHost().device();
		File tag = new File(diskDir(), PlatFromDefine.ANDROID_SO_TAG_FILE);
		// mkdirs returns false when the directory already exists, so an existing directory is also
		// accepted.
		assertTrue(tag.getParentFile().mkdirs() || tag.getParentFile().isDirectory());
		assertTrue(tag.createNewFile());

		// With LazyApplication on, this first access runs the application's start, which is the
		// moment the tag file is looked for.
		Application app = RuntimeEnvironment.getApplication();

		assertTrue(app instanceof SnailApplication);
		assertEquals(new File(SDCardScanner.getDiskDir()).getCanonicalPath(), diskDir().getCanonicalPath());
		Intent relaunch = shadowOf(app).getNextStartedActivity();
		assertEquals("com.pelverel.MainActivity", relaunch.getComponent().getClassName());
		assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// The tag is consumed by the start, so a later start would not relaunch again.
		assertFalse(tag.exists());
	}

	@Test
	public void withoutTheTagNothingIsStarted() throws Exception
	{
		new GameHost().device();
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(PlatFromDefine.getContext() != null);
		// getNextStartedActivity returns null when the start queued no activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
