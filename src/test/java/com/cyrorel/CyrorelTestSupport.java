package com.cyrorel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import com.cyrorel.apollo.ApolloHttpLogInterceptor;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.data.HostParams;
import com.cyrorel.data.ImportParams;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.os.MyEngine;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.utils.ResUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import standin.CyrorelRoutes;
import standin.StandInServer;

/**
 * Does what the game and BillingService.initContext do before the SDK's pages send requests:
 * an activity as the engine's context, the game settings NxPlatform sets, and the hosts read from
 * the app's settings. Also waits for results on the main looper.
 */
public final class CyrorelTestSupport {

    private CyrorelTestSupport() {
    }

    public static Activity start() throws Exception {
        resetDataCache();
        StandInServer.start();
        StandInServer.clearReceived();
        CyrorelRoutes.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyEngine.getEngine().setContext(activity);
        MyEngine.getEngine().setSDKActivityClass(BillingActivity.class);
        DataCache dataCache = DataCache.getInstance();
        dataCache.gameId = "100";
        dataCache.serverId = "1";
        dataCache.billingVersion = BillingVersion.BUTTERFLY_MORE_PAYMENT;
        dataCache.locale = Locale.TRADITIONAL_CHINESE;
        dataCache.isSandbox = false;
        HostParams hostParams = new HostParams();
        hostParams.hostAbroad = ResUtil.getString("cyrorel_official_host_abroad");
        hostParams.hostAbroadWeb = ResUtil.getString("cyrorel_official_host_abroad_web");
        hostParams.hostCashierAbroadWeb = ResUtil.getString("cyrorel_official_host_cashier_abroad_web");
        hostParams.hostAbroadApollo = ResUtil.getString("cyrorel_official_host_abroad_apollo");
        hostParams.hostAbroadApolloLogLevel = ApolloHttpLogInterceptor.Level.BODY;
        dataCache.hostParams = hostParams;
        dataCache.importParams = new ImportParams();
        dataCache.importParams.billingCallback = new BillingCallback();
        AccountManager.initAccountManager(activity);
        LoginHttpApp.sessionId = null;
        return activity;
    }

    /** Puts back what start() changed. */
    public static void stop() {
        resetDataCache();
        LoginHttpApp.sessionId = null;
        MyEngine.getEngine().setContext(null);
        MyEngine.getEngine().setSDKActivityClass(null);
    }

    /** Drops the DataCache singleton, so the next getInstance() starts from its defaults. */
    public static void resetDataCache() {
        try {
            Field instance = DataCache.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes a saved own account the current one, as the login pages do. */
    public static Account useAccount(String name, String password, String aid, String type) {
        Account account = new Account();
        account.setAccount(name);
        account.setPwd(password);
        account.setAid(aid);
        account.setType(type);
        AccountManager.setAccount(account);
        return account;
    }

    /** Sends the session the way the pages do (HttpApp) and waits for its result. */
    public static HttpResult send(Activity activity, HttpSession session) {
        final AtomicReference<HttpResult> result = new AtomicReference<>();
        HttpApp httpApp = new HttpApp(activity);
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult httpResult) {
                result.set(httpResult);
            }
        });
        httpApp.request(session);
        return await(result);
    }

    /** Runs the main looper until the reference is set (10 s at most). */
    public static <T> T await(AtomicReference<T> ref) {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return ref.get();
    }

    /** Runs the main looper until the condition holds (10 s at most, then fails). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper for a while, for flows that end without a callback. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static String body(HttpResult result) {
        return (String) result.getHttpSession().getResponseData();
    }
}
