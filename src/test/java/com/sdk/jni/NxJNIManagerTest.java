/*
 * Covers both directions of the engine bridge on a launched GL2JNIActivity. One direction is
 * messages sent with engineSends or GL2JNILib.MessageFromCProject, which are dispatched once the
 * main looper runs. The other is synchronous queries through GL2JNILib.InvokePlatFuncSync, whose
 * answer is an encoded CVarList. Tests check what is visible afterwards: a shown dialog and its
 * WebView, clipboard contents, DataCache fields and AppsFlyerLib log lines.
 */
package com.sdk.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.android.gl2jni.GL2JNIActivity;
import com.android.gl2jni.GL2JNILib;
import com.pelverel.BackgroundWork;
import com.pelverel.GameHost;
import com.sdk.utils.CVarList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.cyrorel.data.DataCache;

/**
 * The engine's calls into Java: asynchronous messages (GL2JNILib.MessageFromCProject, run on the
 * main looper) and synchronous queries (GL2JNILib.InvokePlatFuncSync, answered at once).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NxJNIManagerTest
{
	@Rule
	public final BackgroundWork backgroundWork = new BackgroundWork();

	private GameHost host;
	private GL2JNIActivity activity;

	private void boot() throws Exception
	{
		host = new GameHost().device();
		activity = (GL2JNIActivity) host.launch();
	}

	/**
	 * Message ids are the enum ordinals, as the engine passes them. A null answer stays null
	 * instead of becoming an empty list, so callers can tell "no answer" apart from "no values".
	 */
	private CVarList engineAsks(CProjectInvokeMessage message)
	{
		Object answer = GL2JNILib.InvokePlatFuncSync(message.ordinal(), null);
		return answer == null ? null : CVarList.decodeByteArray((byte[]) answer);
	}

	@Test
	public void webPageOpensInAFullScreenDialog() throws Exception
	{
		boot();
		assertTrue(host.engineSends(CProjectToAndroid.PLATFORM_FUNC_SHOW_HTML_BROWSER, new CVarList().addString("http://127.0.0.1:18080/notice.html")));

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WebView web = findWebView(dialog.getWindow().getDecorView());
		assertEquals("http://127.0.0.1:18080/notice.html", shadowOf(web).getLastLoadedUrl());
		dialog.findViewById(com.aicombo.klzd.R.id.snail_webview_close).performClick();
		assertFalse(dialog.isShowing());
	}

	/**
	 * Depth-first search of the view tree that returns the first WebView found, or null when there
	 * is none.
	 */
	private static WebView findWebView(android.view.View view)
	{
		if (view instanceof WebView)
		{
			return (WebView) view;
		}
		if (view instanceof android.view.ViewGroup)
		{
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				WebView found = findWebView(group.getChildAt(i));
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void clipboardTextGoesOutAndComesBack() throws Exception
	{
		boot();
		host.engineSends(CProjectToAndroid.PLATFORM_FUNC_PUT_PAST_PAD_STR, new CVarList().addString("GIFT-2048"));
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("GIFT-2048", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		clipboard.setPrimaryClip(ClipData.newPlainText("code", "FRIEND-77"));
		// The query reads the clipboard when it is called, so the clip set just before is what
		// comes back.
		assertEquals("FRIEND-77", engineAsks(CProjectInvokeMessage.PLATFORM_SYNC_CALL_GET_PASTEPAD_CONTENT).getString(0));
	}

	@Test
	public void synchronousQueriesAnswerAtOnce() throws Exception
	{
		boot();
		assertEquals(0, engineAsks(CProjectInvokeMessage.PLATFORM_SYNC_CALL_IS_ANDROID_EMULATOR).getInt(0));
		CVarList apps = engineAsks(CProjectInvokeMessage.PLATFORM_SYNC_CALL_ANDROID_ENUMPROCESSES);
		// Entry 0 counts the entries that follow it, so three apps give a list of four entries.
		assertEquals(apps.size() - 1, apps.getInt(0));
		assertEquals(1, engineAsks(CProjectInvokeMessage.PLATFORM_SYNC_CALL_GET_CAN_USE_CAMERA).size());
		// an id the Java side does not know gets no answer
		assertNull(GL2JNILib.InvokePlatFuncSync(CProjectInvokeMessage.values().length, null));
	}

	@Test
	public void messagesAreDispatchedOnTheMainLooperAndUnknownIdsAreDropped() throws Exception
	{
		boot();
		int before = host.engineMessages().size();
		// values().length + 5 is past the last ordinal, so no message has this id.
		GL2JNILib.MessageFromCProject(CProjectToAndroid.values().length + 5, null);
		// Idling runs the posted dispatch, which must neither finish the activity nor produce an
		// engine message.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		assertEquals(before, host.engineMessages().size());
	}

	@Test
	public void roleLoginAndRoleCreationReachTheChannel() throws Exception
	{
		boot();
		ShadowLog.clear();
		// Entry 4, "s1", is the value expected in DataCache.serverId.
		host.engineSends(CProjectToAndroid.PLATFORM_FUNC_LOGINGAMEROLEINFO, new CVarList().addInt(12).addString("r1").addString("Role")
				.addInt(3).addString("s1").addString("Server 1").addString("acc1").addString(""));
		assertEquals("s1", DataCache.getInstance().serverId);
		assertTrue(appsFlyerEvents().toString(), appsFlyerEvents().contains("af_login"));

		ShadowLog.clear();
		host.engineSends(CProjectToAndroid.PLATFORM_FUNC_CREATEROLE, new CVarList().addString("r2").addString("Hero").addString("s8").addString("Server 8"));
		// After clearing, the first AppsFlyerLib line is the whole create-role event, carrying the
		// role id from entry 0.
		assertEquals("trackEvent CreateRole {AF_CreateRole=r2} currency=USD", ShadowLog.getLogsForTag("AppsFlyerLib").get(0).msg);
	}

	/**
	 * Takes the second space-separated word of each log line as the event name, so "trackEvent
	 * af_login ..." gives af_login. A line without a space is kept whole.
	 */
	private static java.util.List<String> appsFlyerEvents()
	{
		java.util.List<String> events = new java.util.ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyerLib"))
		{
			String[] words = item.msg.split(" ");
			events.add(words.length > 1 ? words[1] : item.msg);
		}
		return events;
	}
}
