/*
 * Sets up the surroundings for each login test. The constructor resets DataCache and the page
 * stack, mounts storage and grants the storage and microphone permissions. It then creates a plain
 * game Activity and fills DataCache with a game id, the billing version, a callback that records
 * four actions, and hosts read from resources, before reloading and clearing AccountManager. Tests
 * open a page with start, follow forwards with next, complete sign-in screens with signIn, run the
 * main looper with idle or idleFor and read the latest callback with last. Intents that pages
 * start are only recorded until launch builds them into activities.
 */
package com.cyrorel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.cyrorel.BillingActivity;
import com.cyrorel.BillingCallback;
import com.cyrorel.BillingCallbackResult;
import com.cyrorel.BillingVersion;
import com.cyrorel.CyrorelTestSupport;
import com.cyrorel.apollo.ApolloHttpLogInterceptor;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.data.HostParams;
import com.cyrorel.data.ImportParams;
import com.cyrorel.os.DialogPageActivity;
import com.cyrorel.os.MyEngine;
import com.cyrorel.utils.ResUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the host's part for the login tests: the game activity that calls the SDK, what
 * BillingService.initContext sets up, the permissions a user grants, launching the activities the
 * pages start and handing sign-in screens' results back. Resets the singletons the tests change.
 */
final class LoginHost {
    /** One callback the game received. */
    static final class Result {
        /**
         * The tests expect 1 after a completed login, unlink or logout, and 0 after a cancel or a
         * failure.
         */
        final int code;
        final String action;
        final String[] args;

        Result(int code, String action, String[] args) {
            this.code = code;
            this.action = action;
            this.args = args;
        }
    }

    /**
     * Every callback in arrival order; last scans it, and a test may clear it between phases.
     */
    final List<Result> results = new ArrayList<Result>();
    final Activity game;
    /** The game's callback, recording what it is told. */
    final BillingCallback callback = new BillingCallback();

    LoginHost(BillingVersion version) throws Exception {
        // Resets the singletons first so that one test's cache and page stack cannot affect the
        // next.
        CyrorelTestSupport.resetDataCache();
        new DialogPageActivity().clearAllPageStack();

        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granting both permissions up front keeps the router from asking, unless a test denies
        // one again as the microphone test does.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);

        // The game activity has to exist before MyEngine takes it as context, because start reads
        // the next intent this activity started.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        DataCache cache = DataCache.getInstance();
        cache.gameId = "1001";
        cache.billingVersion = version;
        // Records each callback into results, and is registered below under the four actions the
        // tests check.
        BillingCallbackResult recorder = new BillingCallbackResult() {
            @Override
            public void onResult(int result, String action, String[] message) {
                results.add(new Result(result, action, message));
            }
        };
        for (String action : new String[]{"action.start", "action.login", "action.logout", "action.unlink"}) {
            callback.addAction(action, recorder);
        }
        cache.importParams = new ImportParams();
        cache.importParams.billingCallback = callback;
        MyEngine.getEngine().setContext(game);
        MyEngine.getEngine().setSDKActivityClass(BillingActivity.class);
        HostParams hostParams = new HostParams();
        // The hosts are taken from the app's own string resources.
        hostParams.hostAbroad = ResUtil.getString("cyrorel_official_host_abroad");
        hostParams.hostAbroadWeb = ResUtil.getString("cyrorel_official_host_abroad_web");
        hostParams.hostAbroadApollo = ResUtil.getString("cyrorel_official_host_abroad_apollo");
        hostParams.hostAbroadApolloLogLevel = ApolloHttpLogInterceptor.Level.BASIC;
        cache.hostParams = hostParams;
        // Loads AccountManager against the application, then drops any saved accounts so each test
        // starts with none.
        AccountManager.initAccountManager(app);
        AccountManager.removeAllAccount();
    }

    /** As BillingActivity.startPage does it from the game's activity. */
    BillingActivity start(Class<?> page, Bundle args) {
        // startPage starts from the game's context, and the intent it records is then built into a
        // real activity.
        BillingActivity.startPage(page, args);
        return launch(shadowOf(game).getNextStartedActivity());
    }

    BillingActivity launch(Intent intent) {
        // Fails if nothing was started, and requires every page to run inside BillingActivity.
        assertNotNull("no activity was started", intent);
        assertEquals(BillingActivity.class.getName(), intent.getComponent().getClassName());
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
        // Runs queued main-thread work so that anything the page posted during startup has
        // happened before the test looks.
        idle();
        return activity;
    }

    /** The page the activity forwarded to, launched (sign-in screens started meanwhile are skipped). */
    BillingActivity next(Activity from) {
        // Idles first so that a forward posted to the main looper has been started.
        idle();
        Intent intent;
        // Drains recorded intents, skipping any not meant for BillingActivity, such as sign-in
        // screens. If none is left, launch fails on the null.
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && !BillingActivity.class.getName().equals(intent.getComponent().getClassName()));
        return launch(intent);
    }

    static String page(Activity activity) {
        // Pages are told apart by the "class" extra their intent carries.
        return activity.getIntent().getStringExtra("class");
    }

    /**
     * Runs the sign-in screen the activity opened for a result and hands the result back to the
     * activity (plain starts meanwhile are skipped).
     */
    void signIn(Activity from) throws Exception {
        ShadowActivity.IntentForResult request = signInRequest(from);
        // Loads the sign-in screen class named in the request. The screen must finish during
        // setup, and its result code and intent are then delivered to the caller as an activity
        // result.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screenClass = (Class<? extends Activity>) Class.forName(request.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(screenClass, request.intent).setup().get();
        assertTrue(screen.isFinishing());
        shadowOf(from).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /** The sign-in screen the activity opened for a result (plain starts meanwhile are skipped). */
    static ShadowActivity.IntentForResult signInRequest(Activity from) {
        idle();
        ShadowActivity.IntentForResult request;
        // Requests with a negative request code are skipped; running out of requests fails the
        // test.
        do {
            request = shadowOf(from).getNextStartedActivityForResult();
            assertNotNull("no sign-in screen was opened", request);
        } while (request.requestCode < 0);
        return request;
    }

    static void idle() {
        // Runs every main-looper task that is due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        // Moves the main looper's clock forward and runs the delayed tasks that fall due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    Result last(String action) {
        // Keeps overwriting so that the latest matching result wins; returns null if the action
        // never came.
        Result found = null;
        for (Result result : results) {
            if (result.action.equals(action)) {
                found = result;
            }
        }
        return found;
    }
}
