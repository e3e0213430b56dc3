/*
 * Sends platform requests to a launched game activity through GameHost.engineSends, the way the
 * engine does. Each test checks where the request lands: the intent of the next started activity,
 * a message back to the engine, the activity finishing, or bytes saved to disk. Tests that need
 * server content first POST it to StandInServer and then poll for the engine callback, because
 * that work finishes off the main thread. boot must run first in every test, since host and game
 * are only set there.
 */
package com.sdk.handle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyrorel.CyrorelTestSupport;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.pelverel.BackgroundWork;
import com.pelverel.GameHost;
import com.sdk.jni.AndroidToCProject;
import com.sdk.jni.CProjectToAndroid;
import com.sdk.utils.CVarList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.CyrorelRoutes;
import standin.StandInServer;

/**
 * The platform jobs the engine starts with GL2JNILib.MessageFromCProject, each ending where the
 * channel SDK, the mobile SDK or a stand-in server takes over, or back at the engine.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NxPlatFormTest
{
	@Rule
	public final BackgroundWork backgroundWork = new BackgroundWork();

	/**
	 * Set by boot; the other helpers read it, so none of them may run before boot.
	 */
	private GameHost host;
	private Activity game;

	private void boot() throws Exception
	{
		host = new GameHost().device();
		game = host.launch();
	}

	private Intent nextStarted()
	{
		// Started activities are recorded on the application's shadow, and each call takes one
		// intent off that queue.
		return shadowOf(game.getApplication()).getNextStartedActivity();
	}

	/**
	 * Polls until the host has recorded a message of this kind to the engine. The one-element
	 * array lets the anonymous Callable pass its result out, because captured locals must be
	 * final.
	 */
	private GameHost.Message waitForEngine(final AndroidToCProject message) throws Exception
	{
		final GameHost.Message[] found = new GameHost.Message[1];
		waitFor(new Callable<Boolean>()
		{
			@Override
			public Boolean call() throws Exception
			{
				found[0] = host.lastMessage(message);
				return found[0] != null;
			}
		});
		return found[0];
	}

	/**
	 * Allows the condition ten seconds. Each round idles the main looper so posted callbacks run,
	 * then sleeps 20 ms so background threads can progress. A condition that is already true
	 * returns without any idling.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/**
	 * Seeds StandInServer with content at the given path, and any response other than 200 fails
	 * the test at once. The body is written before getResponseCode, because that call is what
	 * sends the request.
	 */
	private static void post(String path, byte[] body, String type) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.BASE + path).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", type);
		OutputStream out = c.getOutputStream();
		out.write(body);
		out.close();
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}

	@Test
	public void loginAndSwitchAccountOpenTheChannelLoginPages() throws Exception
	{
		boot();
		host.engineSends(CProjectToAndroid.PLATFORM_FUNC_LOGIN, null);
		Intent login = nextStarted();
		assertEquals("com.cyrorel.BillingActivity", login.getComponent().getClassName());
		assertEquals("com.cyrorel.login.LoginAdapterPage", login.getStringExtra("class"));
		// The login request carries state 1, and the account switch below carries state 2 on the
		// same page.
		assertEquals(1, login.getBundleExtra("args").getInt("state"));

		host.engineSends(CProjectToAndroid.PLATFORM_FUNC_SWITCHACCOUNT, null);
		assertEquals(2, nextStarted().getBundleExtra("args").getInt("state"));
	}

	/** The page the SDK's activity on top shows. */
	private String topPage()
	{
		return host.top().get().getIntent().getStringExtra("class");
	}

	@Test
	public void logoutAfterALoginTellsTheEngineAndTheNextLoginAsksAgain() throws Exception
	{
		boot();
		// a returning player: the SDK saved the account on the device, and the login resumes it
		AccountManager.initAccountManager(game);
		CyrorelTestSupport.useAccount("player01", "secret1", CyrorelRoutes.addAccount("player01", "secret1"), Account.TYPE_COMMON);
		host.engineSends(CProjectToAndroid.PLATFORM_FUNC_LOGIN, null);
		host.settle();
		// Each poll runs the host for one more second before checking, so the pending login work
		// has time to reach the engine callback.
		waitFor(new Callable<Boolean>()
		{
			@Override
			public Boolean call() throws Exception
			{
				host.run(Duration.ofSeconds(1));
				return host.lastMessage(AndroidToCProject.PLATFORM_CALLBACK_LOGIN) != null;
			}
		});
		// Parameter 1 of the login callback holds the account name.
		assertEquals("player01", host.lastMessage(AndroidToCProject.PLATFORM_CALLBACK_LOGIN).params.getString(1));

		host.engineSends(CProjectToAndroid.PLATFORM_FUNC_LOGOUT, null);
		assertTrue(host.lastMessage(AndroidToCProject.PLATFORM_CALLBACK_LOGOUT) != null);
		host.engineSends(CProjectToAndroid.PLATFORM_FUNC_LOGIN, null);
		host.settle();
		// After logout the saved account is not resumed, so the next login opens the main login
		// page instead.
		assertEquals("com.cyrorel.login.LoginMainPage", topPage());
	}

	@Test
	public void orderRequestOpensThePaymentPicker() throws Exception
	{
		boot();
		host.engineSends(CProjectToAndroid.PLATFORM_FUNC_TRACE_ORDER_REQUEST,
				new CVarList().addString("1001").addString("3").addString("acc").addString("iosmd03").addString("Gems").addString("ext"));
		Intent order = nextStarted();
		assertEquals("com.cyrorel.page.payment.PaymentStateSelectPage", order.getStringExtra("class"));
	}

	@Test
	public void exitLeavesTheGameThroughTheChannel() throws Exception
	{
		boot();
		host.engineSends(CProjectToAndroid.PLATFORM_FUNC_EXITAPPLICATION, new CVarList().addInt(1));
		assertTrue(game.isFinishing());
	}

	@Test
	public void avatarUploadOpensThePickerForTheServerAndName() throws Exception
	{
		boot();
		// Three ints come first, then the icon name and the upload url; the picker receives the
		// last two as extras.
		host.engineSends(CProjectToAndroid.PLATFORM_FUNC_UPLOAD_PICTURE_HEADER,
				new CVarList().addInt(0).addInt(1).addInt(1).addString("head_7.jpg").addString(StandInServer.BASE + "/headpic/"));
		Intent picker = nextStarted();
		assertEquals("com.snail.mobilesdk.pickicon.PickPhotoActivity", picker.getComponent().getClassName());
		assertEquals(StandInServer.BASE + "/headpic/", picker.getStringExtra("INTENT_UPLOAD_URL"));
		assertEquals("head_7.jpg", picker.getStringExtra("INTENT_ICON_NAME"));
	}

	@Test
	public void avatarDownloadSavesThePictureAndTellsTheEngine() throws Exception
	{
		boot();
		// Starts with 0x89 and 'PNG' like a PNG signature, followed by arbitrary bytes; the saved
		// file must match byte for byte.
		byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
		post("/headpic/head_9.png", picture, "image/png");

		host.engineSends(CProjectToAndroid.PLATFORM_FUNC_DOWNLOAD_PICTURE_HEADER,
				new CVarList().addString("head_9.png").addString(StandInServer.BASE + "/headpic/"));
		GameHost.Message done = waitForEngine(AndroidToCProject.PLATFORM_CALLBACK_DOWNLOAD_PICTURE_HEADER_RESULT);
		// On success parameter 1 is 1, and parameter 0 is the path of the saved file.
		assertEquals(1, done.params.getInt(1));
		assertArrayEquals(picture, Files.readAllBytes(new File(done.params.getString(0)).toPath()));
	}

	@Test
	public void appUpdateCheckTellsTheEngineAboutANewVersion() throws Exception
	{
		boot();
		// Publishes a release record for version 9.0 for the update check to read. The apk path is
		// URL-encoded because it sits inside a form body.
		post("/upgrade/klzd-game/release", ("appversion=9.0&isforce=false&updatetype=1&appvinfo=fixes&apppath="
				+ URLEncoder.encode(StandInServer.BASE + "/upgrade/klzd-game/files/game.apk", "UTF-8")).getBytes("UTF-8"),
				"application/x-www-form-urlencoded");

		host.engineSends(CProjectToAndroid.PLATFORM_FUNC_CHECK_APP_UPDATE, new CVarList().addString(StandInServer.BASE + "/upgrade/klzd-game/version.json"));
		// The expected callback carries no parameters, so its arrival alone is the signal.
		assertEquals(0, waitForEngine(AndroidToCProject.PLATFORM_CALLBACK_CHECK_APP_UPDATE).params.size());
	}

	@Test
	public void facebookShareOpensTheShareScreen() throws Exception
	{
		boot();
		host.engineSends(CProjectToAndroid.PLATFORM_FUNC_FACEBOOK_SHARE,
				new CVarList().addString("title").addString("text").addString("http://127.0.0.1:18080/pic.png").addString("http://127.0.0.1:18080/page"));
		assertEquals("com.facebook.FacebookActivity", nextStarted().getComponent().getClassName());
	}
}
