/*
 * Calls AdsLog's onStart, onStop and event, each of which sends a pipe-separated data parameter to
 * its own gif path on StandInServer. The requests reach that server through the JVM HTTP proxy
 * properties set in setUp and cleared in tearDown. Sends happen in the background, so await polls
 * for them.
 */
package com.snail.mobilesdk.collect.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelverel.BackgroundWork;
import com.snail.SnailApp;
import com.snail.mobilesdk.core.util.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.StandInServer;

/**
 * The launcher's onStart/onStop send the ads statistics to their fixed host, which reaches the
 * stand-in server through the HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SnailApp.class)
public class AdsLogTest {
    @Rule
    public final BackgroundWork backgroundWork = new BackgroundWork();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StandInServer.clearReceived();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(StandInServer.PORT));
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Unlike ActionLogTest's helper, this returns the first request for the prefix. setUp clears
     * the server's record, so each test starts with none.
     */
    private static StandInServer.Request await(String prefix) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            List<StandInServer.Request> got = StandInServer.received(prefix);
            if (!got.isEmpty()) {
                return got.get(0);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing posted to " + prefix);
    }

    @Test
    public void resumePauseAndEventReachTheAdsServer() throws Exception {
        AdsLog.onStart("media-9", "main page", 0);
        // The -1 limit keeps trailing empty fields, so the count of 9 holds even when the last
        // fields are empty.
        String[] resume = await("/_resume.gif").params().get("data").split("\\|", -1);
        assertEquals(9, resume.length);
        assertEquals("media-9", resume[0]);
        // Field 2 is the device id and field 3 the version.
        assertEquals(CommonUtil.getDeviceID(), resume[2]);
        assertEquals("1.0", resume[3]);
        // Text fields are form-encoded, so the space in "main page" arrives as '+'.
        assertEquals("main+page", resume[7]);
        assertEquals("0", resume[8]);

        AdsLog.onStop("media-9", "main page", 0);
        assertTrue(await("/_pause.gif").params().get("data").startsWith("media-9|"));

        AdsLog.event("view-1", "shop", "buy now", 4);
        String[] event = await("/_event.gif").params().get("data").split("\\|", -1);
        assertEquals("view-1", event[0]);
        assertEquals("shop", event[1]);
        assertEquals("buy+now", event[5]);
        assertEquals("4", event[6]);
    }
}
