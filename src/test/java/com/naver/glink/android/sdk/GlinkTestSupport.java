package com.naver.glink.android.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.android.gl2jni.GL2JNILib;
import com.naver.glink.android.sdk.api.requests.ApiRequests;
import com.naver.glink.android.sdk.kaleido.KaleidoConnector;
import com.naver.glink.android.sdk.login.LoginHelper;
import com.naver.glink.android.sdk.ui.article.ArticleFragmentView;
import com.naver.glink.android.sdk.ui.parent.plugfragment.PlugFragment;
import com.naver.glink.android.sdk.util.LibraryValidator;
import com.naver.glink.android.sdk.ui.tabs.TabNavigator;
import com.pelverel.BackgroundWork;
import com.pelverel.GameHost;
import com.sdk.jni.CProjectToAndroid;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import standin.GlinkRoutes;
import standin.StandInServer;

/**
 * What the community tests share: the stand-in server, the game started as the program starts it
 * (GameHost), waiting for answers. Each test starts with the server's community data cleared and
 * a fresh start of the game.
 */
public abstract class GlinkTestSupport {
	/** The game's community: the setting glink_community_id. */
	public static final int COMMUNITY_ID = 101;

	@Rule
	public final BackgroundWork backgroundWork = new BackgroundWork();

	protected GameHost host;
	protected Activity activity;

	@Before
	public void startGame() throws Exception {
		host = new GameHost().device();
		GlinkRoutes.reset();
		StandInServer.clearReceived();
		activity = host.launch();
	}

	/**
	 * Ends the activity and puts back what the tests changed in the SDK (sign-in, Kaleido connection,
	 * self-check) and the data Kaleido shares.
	 */
	@After
	public void endGame() throws Exception {
		host.activities.get(0).pause().stop().destroy();
		KaleidoConnector.disconnect();
		Field token = LoginHelper.class.getDeclaredField("accessToken");
		token.setAccessible(true);
		token.set(LoginHelper.getInstance(), null);
		ApiRequests.userRequest.clearCache();
		Field validation = LibraryValidator.class.getDeclaredField("validationResult");
		validation.setAccessible(true);
		validation.set(null, null);
		Field kaleidoData = Class.forName("com.naver.kaleido.Store").getDeclaredField("ENTRIES");
		kaleidoData.setAccessible(true);
		((Map<?, ?>) kaleidoData.get(null)).clear();
	}

	/** Runs the main looper until the condition holds, for at most five seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(10);
		}
	}

	/** Signs the game's player in, as the SDK does when asked to. */
	public static void signInPlayer(final Activity activity) throws Exception {
		LoginHelper.getInstance().login(activity);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return LoginHelper.getInstance().isLogin(activity);
			}
		});
	}

	/** Taps the view as a user would: the SDK ignores taps within a second of the previous one. */
	public static void click(View view) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends JSON to the community API as another client would; returns the answer. */
	public static String post(String path, String json, String token) throws Exception {
		return send(path, "application/json", json, token);
	}

	/** Signs a member in on the stand-in server as another device would; returns its token. */
	public static String signIn(String nickname) throws Exception {
		String answer = form("/login", "nickname=" + nickname + "&deviceId=device-" + nickname, null);
		return answer.replaceAll(".*\"accessToken\":\"([^\"]+)\".*", "$1");
	}

	/** Sends a form to the community API. */
	public static String form(String path, String body, String token) throws Exception {
		return send(path, "application/x-www-form-urlencoded", body, token);
	}

	private static String send(String path, String contentType, String body, String token) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.BASE + "/glink/" + COMMUNITY_ID + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", contentType);
		if (token != null) {
			c.setRequestProperty("Authorization", "Bearer " + token);
		}
		OutputStream out = c.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String answer = scanner.hasNext() ? scanner.next() : "";
		in.close();
		return answer;
	}

	/** Opens the home over the game's activity as the engine asks for it (PLATFORM_FUNC_NAVER_CAFE). */
	public static PlugFragment openHome(Activity activity) throws Exception {
		GL2JNILib.MessageFromCProject(CProjectToAndroid.PLATFORM_FUNC_NAVER_CAFE.ordinal(), null);
		shadowOf(Looper.getMainLooper()).idle();
		return (PlugFragment) activity.getFragmentManager().findFragmentByTag(TabNavigator.HOME_TAG);
	}

	/** Taps the home's only article and waits for the article's page to show rows; returns the page. */
	public static ArticleFragmentView openOnlyArticle(PlugFragment home) throws Exception {
		final ListView articles = (ListView) home.getView().findViewById(R.id.articles_list);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return articles.getAdapter().getCount() == 2;
			}
		});
		articles.performItemClick(null, 1, 1);
		final ArticleFragmentView page = (ArticleFragmentView) home.getTopPage();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return page.getListView().getAdapter().getCount() > 0;
			}
		});
		return page;
	}
}
