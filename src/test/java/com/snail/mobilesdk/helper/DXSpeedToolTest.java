package com.snail.mobilesdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelverel.BackgroundWork;
import com.snail.SnailApp;
import com.snail.mobilesdk.core.network.HttpUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.SnailRoutes;
import standin.StandInServer;

/**
 * The telecom speed-up: a signed token request, then start, query and stop of a session. Its
 * fixed host reaches the stand-in server through the HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SnailApp.class)
public class DXSpeedToolTest {
    @Rule
    public final BackgroundWork backgroundWork = new BackgroundWork();

    /**
     * Copy-on-write, since callbacks may add from another thread while the test thread reads and
     * removes.
     */
    private final List<String> results = new CopyOnWriteArrayList<String>();

    /**
     * Success adds the raw response body; failure adds "failed: " and the error, as in "failed:
     * response code is 401".
     */
    private final HttpUtil.HttpCallbackListener listener = new HttpUtil.HttpCallbackListener() {
        @Override
        public void onSuccess(String result) {
            results.add(result);
        }

        @Override
        public void onFailure(String error, Throwable e) {
            results.add("failed: " + error);
        }
    };

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // These are JVM-wide system properties, so tearDown must clear them, or later tests' HTTP
        // would still go to this port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(StandInServer.PORT));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        SnailRoutes.reset();
        // Reset by reflection so a token from one test cannot authorize requests in the next; the
        // wrong-key test relies on there being none.
        Field token = DXSpeedTool.class.getDeclaredField("securityToken");
        token.setAccessible(true);
        token.set(null, null);
    }

    /**
     * Waits up to 200 rounds of 25 ms (about 5 s) for an answer, idling the main looper each round
     * in case the callback was posted there. It then removes and returns the oldest answer.
     */
    private String next() throws InterruptedException {
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue("no answer", !results.isEmpty());
        return results.remove(0);
    }

    @Test
    public void speedUpSessionStartsReportsAndStops() throws Exception {
        DXSpeedTool.checkAuth(SnailRoutes.SPEED_APP_ID, SnailRoutes.SPEED_APP_KEY, listener);
        // A successful check answers with a non-empty token in its result field.
        assertTrue(new JSONObject(next()).getString("result").length() > 0);

        DXSpeedTool.requestSpeed("10.1.1.1", 5000, "192.168.0.2", 6000, "user1", "prod1", listener);
        // The speed_id from the start answer names the session in every later call.
        String speedId = new JSONObject(next()).getString("speed_id");

        DXSpeedTool.querySpeed(speedId, listener);
        assertEquals("speeding", new JSONObject(next()).getString("state"));

        DXSpeedTool.killSpeed(speedId, listener);
        assertEquals(speedId, new JSONObject(next()).getString("speed_id"));
        DXSpeedTool.querySpeed(speedId, listener);
        assertEquals("stopped", new JSONObject(next()).getString("state"));
    }

    @Test
    public void wrongKeyGetsNoTokenAndNoSession() throws Exception {
        DXSpeedTool.checkAuth(SnailRoutes.SPEED_APP_ID, "not-the-key", listener);
        // With the wrong key the server answers 401, and no token is stored.
        assertEquals("failed: response code is 401", next());

        DXSpeedTool.requestSpeed("10.1.1.1", 5000, "192.168.0.2", 6000, "user1", "prod1", listener);
        // Without a token, requestSpeed gives no answer at all, neither success nor failure. The
        // test waits 300 ms and idles the looper once before checking.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(results.isEmpty());
    }
}
