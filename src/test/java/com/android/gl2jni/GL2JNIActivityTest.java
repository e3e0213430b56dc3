/*
 * Robolectric tests that launch GL2JNIActivity through a GameHost and check what the player sees
 * and what reached the engine. They cover the first-run resource copy and game view, refusal on
 * low storage, the storage and camera permission flows, lifecycle and back-key messages,
 * rewarded-video rewards, the QA control broadcasts and the native crash dump. Assertions read
 * GameHost's screen text, its logged engine calls and the engine messages with their ids and
 * parameters. IronSource's static state is reset after each test.
 */
package com.android.gl2jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.aicombo.klzd.R;
import com.drasafen.MyLinelayout;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.model.Placement;
import com.pelverel.BackgroundWork;
import com.pelverel.GameHost;
import com.sdk.define.LogConfig;
import com.sdk.jni.AndroidToCProject;
import com.sdk.jni.CProjectToAndroid;
import com.sdk.utils.CVarList;
import com.sdk.utils.SDCardScanner;
import com.snail.mobilesdk.core.activity.PermissionActivity;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.platform.MobileSDKUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The game activity's boot and its lifecycle as the program starts them (GameHost does the
 * host's part), checked on the screen and on the calls the engine stand-in logged.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GL2JNIActivityTest
{
	@Rule
	public final BackgroundWork backgroundWork = new BackgroundWork();

	@After
	public void tearDown()
	{
		// Availability lives in IronSource's static calls, so without this reset a video made
		// available in one test could satisfy another, such as withoutAVideoNothingIsRewarded.
		IronSource.reset();
	}

	/**
	 * Message ids in send order, for comparing with enum ordinals as
	 * pauseResumeAndBackReachTheEngine does.
	 */
	static List<Integer> ids(GameHost host) throws Exception
	{
		List<Integer> ids = new ArrayList<Integer>();
		for (GameHost.Message message : host.engineMessages())
		{
			ids.add(message.id);
		}
		return ids;
	}

	@Test
	public void bootCopiesTheResourcesAndShowsTheGameViewOnTheMap() throws Exception
	{
		GameHost host = new GameHost().device();
		GL2JNIActivity activity = (GL2JNIActivity) host.launch();
		host.run(Duration.ofMillis(200));
		// the channel's welcome goes after 3.5 s of wall-clock time (a java.util.Timer)
		long end = System.currentTimeMillis() + 10000;
		// Waits on the wall clock for up to 10 s, idling the main looper every 100 ms so work
		// posted to it runs, and stops early once the welcome image is gone.
		while (host.screen().contains("#backImage") && System.currentTimeMillis() < end)
		{
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}

		// first run: the files listed in ResFileList.dat are on the disk
		String disk = SDCardScanner.getDiskDir();
		assertTrue(new File(disk + "version.ini").isFile());
		assertTrue(new File(disk + "config.ini").isFile());
		// the game view: the text field and the map layout, the welcome dialogs gone
		MyLinelayout map = activity.getLinearLayout();
		assertNotNull(map);
		FrameLayout content = (FrameLayout) map.getParent();
		assertTrue(content.getChildAt(0) instanceof MyEdit);
		// The screen text is the failure message, so a failure shows what was still up.
		assertFalse(host.screen(), host.screen().contains("#backImage"));
		// the engine was handed the activity and assets, and the map drives its frames
		List<String> calls = host.engineCalls();
		assertTrue(calls.contains("GL2JNILib.setActivity(object)"));
		assertTrue(calls.contains("GL2JNILib.setasset(object)"));
		assertTrue(calls.toString(), calls.contains("GL2JNILib.step()"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void tooLittleStorageRefusesToStart() throws Exception
	{
		// 10 MB of storage, config.ini asks for 50
		GameHost host = new GameHost().device(2560);
		Activity activity = host.launch();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		// The refusal comes before any resource is copied.
		assertFalse(new File(SDCardScanner.getDiskDir() + "version.ini").exists());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The click's work only runs once the main looper is idled, so finishing is checked after
		// that.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void deniedStorageSendsThePlayerToTheSettingsAndAsksAgain() throws Exception
	{
		GameHost host = new GameHost().denying(Manifest.permission.WRITE_EXTERNAL_STORAGE).device();
		GL2JNIActivity activity = (GL2JNIActivity) host.launch();

		// the system will not ask again: the prompt sends the player to the app's settings
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		// a game controller moves before the game view exists
		assertFalse(activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 0, 0, 0)));
		assertEquals(activity.getString(R.string.cyrorel_b_permission_text2_storage, "klzd"), shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + activity.getPackageName(), settings.getDataString());

		// the denial is reported: storage is asked for again, denied again, and Cancel asks once more
		int welcomes = host.screen().split("#backImage", -1).length;
		host.settle();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// A fresh dialog, not the first prompt still showing.
		assertTrue(again != prompt && again.isShowing());
		again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.settle();
		// Cancel brings up yet another dialog rather than leaving the last one.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != again);
		// each new ask replaces the welcome screen, it does not stack another one
		assertTrue(host.screen(), host.screen().split("#backImage", -1).length <= welcomes);
		assertNull("the game does not start without storage", activity.getLinearLayout());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aCameraDeniedForGoodIsNotAskedForAgainAndTheGameStarts() throws Exception
	{
		GameHost host = new GameHost().denying(Manifest.permission.CAMERA).device();
		GL2JNIActivity activity = (GL2JNIActivity) host.launch();

		// the system will not ask again: the player is offered the settings and cancels
		AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
		// While the settings offer is up, the request runs in a PermissionActivity on top of the
		// game.
		assertTrue(host.top().get() instanceof PermissionActivity);
		settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.settle();
		// No new dialog follows the cancel, so the camera is not asked for again. The game
		// activity is back on top with its game view built.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == settings);
		assertTrue(host.top().get() == activity);
		assertNotNull(activity.getLinearLayout());
	}

	@Test
	public void pauseResumeAndBackReachTheEngine() throws Exception
	{
		GameHost host = new GameHost().device();
		GL2JNIActivity activity = (GL2JNIActivity) host.launch();
		// Messages sent during launch are counted first, so only those caused by the steps below
		// are checked.
		int before = host.engineMessages().size();

		// Drives the first launched activity through a full trip to the background and back before
		// the back key.
		host.activities.get(0).pause().stop();
		host.activities.get(0).restart().start().resume();
		activity.onBackPressed();

		List<Integer> sent = ids(host).subList(before, host.engineMessages().size());
		// Message ids are AndroidToCProject ordinals: the first new message must be the pause, the
		// last the back key, with a resume somewhere between.
		assertEquals(sent.toString(), AndroidToCProject.PLATFORM_CALLBACK_GAME_PAUSED.ordinal(), (int) sent.get(0));
		assertTrue(sent.contains(AndroidToCProject.PLATFORM_CALLBACK_GAME_RESUME.ordinal()));
		assertEquals(AndroidToCProject.PLATFORM_CALLBACK_GAME_ON_BACKPRESSED.ordinal(), (int) sent.get(sent.size() - 1));
		assertFalse("the engine decides about the back key", activity.isFinishing());
		// Checked over every call since launch, not only those after before.
		assertTrue(host.engineCalls().contains("GL2JNILib.controlMusic(0)"));
	}

	@Test
	public void rewardedVideoRewardGoesToTheEngine() throws Exception
	{
		GameHost host = new GameHost().device();
		host.launch();
		// The reward the engine gets carries 7, the first constructor argument, as its int, not
		// 20.
		IronSource.makeRewardedVideoAvailable(new Placement(7, "DailyChest", "Gems", 20));

		// The engine asks with the placement name; with a video available, the reward comes back
		// as the last message.
		host.engineSends(CProjectToAndroid.PLATFORM_FUNC_IRONSOURCE_PLACEMENTNAME, new CVarList().addString("DailyChest"));

		GameHost.Message last = host.engineMessages().get(host.engineMessages().size() - 1);
		assertEquals(AndroidToCProject.PLATFORM_CALLBACK_ONREWARDE_VIDEO_ADREWARDER.ordinal(), last.id);
		assertEquals("DailyChest", last.params.getString(0));
		assertEquals("Gems", last.params.getString(1));
		assertEquals(7, last.params.getInt(2));
		// The reward uses up the video.
		assertFalse(IronSource.isRewardedVideoAvailable());
	}

	@Test
	public void withoutAVideoNothingIsRewarded() throws Exception
	{
		GameHost host = new GameHost().device();
		host.launch();
		int before = host.engineMessages().size();

		host.engineSends(CProjectToAndroid.PLATFORM_FUNC_IRONSOURCE_PLACEMENTNAME, new CVarList().addString("DailyChest"));

		// An unchanged count means the request sent nothing back to the engine.
		assertEquals(before, host.engineMessages().size());
	}

	@Test
	public void qaProbeBroadcastsTheControlsAndAsksTheEngineForNames() throws Exception
	{
		GameHost host = new GameHost().device();
		Activity activity = host.launch();

		// Setting two control ids broadcasts them at once as a PUTUILIST intent whose "uilist"
		// holds 2 entries.
		QualityTesting.setControlIdArray(new String[] {"btnStart", "btnShop"});
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		Intent put = sent.get(sent.size() - 1);
		assertEquals(QualityBroadcastManager.BROADCAST_NAME_PUTUILIST, put.getAction());
		assertEquals(2, put.getParcelableArrayListExtra("uilist").size());

		// The comma-separated names in ControlNameList reach the engine as a string array, in the
		// same order.
		activity.sendBroadcast(new Intent(QualityBroadcastManager.BROADCAST_NAME_GETUILIST).putExtra("ControlNameList", "btnStart,btnShop"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(host.engineCalls().contains("QualityTesting.getUIList([\"btnStart\", \"btnShop\"])"));
		// The static broadcast manager is cleared so the next test does not start with this one's.
		QualityTesting._qualityBroadcastManager = null;
	}

	@Test
	public void nativeCrashLeavesADumpWithTheGameAndTheAccount() throws Exception
	{
		GameHost host = new GameHost().device();
		host.launch();

		MobileSDKUtil.crashSetAccount("player7");
		MobileSDKUtil.crashTestNative();
		// A short host run gives the crash handling time to write its dump.
		host.run(Duration.ofMillis(100));

		File[] dumps = new File(CommonUtil.getDirPath("dump")).listFiles();
		// One crash, exactly one dump file in the dump folder.
		assertEquals(1, dumps.length);
		String dump = new String(Files.readAllBytes(dumps[0].toPath()), StandardCharsets.UTF_8);
		// The trailing newline makes each match a whole line, so a value such as player70 would
		// not pass for player7.
		assertTrue(dump, dump.contains("gameId=" + LogConfig.getGameID() + "\n"));
		assertTrue(dump, dump.contains("userAccount=player7\n"));
	}
}
