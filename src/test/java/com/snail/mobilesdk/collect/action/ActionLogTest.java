/*
 * Sends ActionLog reports to StandInServer and inspects what the server received. setUp points the
 * JVM HTTP proxy at the local server, marks external storage mounted, and initializes DataCollect
 * with the server's crashlogs base. It also initializes ActionLog with game id 1001 and channel
 * ch7. tearDown restores the proxy, the collect base and the game file path, all of which are
 * process-wide. Reports are sent off the test thread, so every check polls the server for its
 * request.
 */
package com.snail.mobilesdk.collect.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.pelverel.BackgroundWork;
import com.snail.SnailApp;
import com.snail.mobilesdk.collect.DataCollect;
import com.snail.mobilesdk.collect.crash.CatcherInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import standin.StandInServer;

/**
 * Behaviour analytics as the launcher starts them (dataCollectInit, actionInit, actionLaunch):
 * the JSON reports go to the collect url, the legacy report to ActionLog.sUrl, whose fixed host
 * reaches the stand-in server through the HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SnailApp.class)
public class ActionLogTest {
    @Rule
    public final BackgroundWork backgroundWork = new BackgroundWork();

    /**
     * Saved so tearDown can restore the static base address that DataCollect.init replaces.
     */
    private String oldBase;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StandInServer.clearReceived();
        // The proxy properties send plain HTTP requests for any host to the local server, so
        // requests to fixed hosts land there too.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(StandInServer.PORT));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        oldBase = DataCollect.baseAddress;
        DataCollect.init(StandInServer.BASE + "/crashlogs/");
        ActionLog.init(1001, "ch7");
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        DataCollect.baseAddress = oldBase;
        CatcherInfo.getInstance().setGameFilePath(null);
    }

    /**
     * Polls up to 200 times at 50 ms, about ten seconds, and returns the most recent request under
     * the prefix. The latest one is what matters when several reports hit the same path.
     */
    static StandInServer.Request await(String prefix) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            List<StandInServer.Request> got = StandInServer.received(prefix);
            if (!got.isEmpty()) {
                return got.get(got.size() - 1);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing posted to " + prefix);
    }

    @Test
    public void launchReportsReachTheCollectAndLegacyServers() throws Exception {
        ActionLog.launch();

        StandInServer.Request json = await("/crashlogs/api/comm/appStart");
        assertEquals("POST", json.method);
        // The report's fields travel as a JSON string in the form field named params.
        JSONObject params = new JSONObject(json.params().get("params"));
        assertEquals(1001, params.getInt("gameId"));
        assertEquals("ch7", params.getString("channelId"));
        assertEquals("1.0", params.getString("version"));

        StandInServer.Request legacy = await("/actionimp.json");
        assertEquals("32", legacy.params().get("act_id"));
        assertEquals("1001", legacy.params().get("game_id"));
    }

    @Test
    public void onlyAFailedLoginAttachesTheZippedGameFile() throws Exception {
        File game = new File(RuntimeEnvironment.getApplication().getFilesDir(), "trace.log");
        FileWriter writer = new FileWriter(game);
        writer.write("engine trace line\n");
        writer.close();
        CatcherInfo.getInstance().setGameFilePath(game.getPath());

        // The fifth argument is the login result: true gives actResult 1 and a plain form post
        // without the file.
        ActionLog.login("alice", "hero", 3, "10.0.0.3", true, 7);
        StandInServer.Request ok = await("/crashlogs/api/comm/login");
        assertTrue(ok.headers.get("content-type").contains("x-www-form-urlencoded"));
        JSONObject params = new JSONObject(ok.params().get("params"));
        assertEquals(1, params.getInt("actResult"));
        assertEquals(3, params.getInt("serverId"));

        // Cleared so the await below can only find the failed login's request.
        StandInServer.clearReceived();
        ActionLog.login("alice", "hero", 3, "10.0.0.3", false, 7);
        StandInServer.Request failed = await("/crashlogs/api/comm/login");
        // A failed login switches to multipart because the zipped game file travels with it.
        assertTrue(failed.headers.get("content-type").startsWith("multipart/form-data"));
        String body = failed.bodyText();
        assertTrue(body.contains("name=\"file\"; filename=\""));
        assertTrue(body.contains(".zip\""));
        assertTrue(body.contains("\"actResult\":0"));
        // the zip is removed once sent
        File[] left = game.getParentFile().listFiles();
        // Deletion can trail the upload, so the directory is listed again for up to about five
        // seconds.
        for (int i = 0; i < 100 && containsZip(left); i++) {
            Thread.sleep(50);
            left = game.getParentFile().listFiles();
        }
        assertFalse(containsZip(left));
        game.delete();
    }

    /**
     * Matches zips whose names are only digits, such as 123.zip; trace.log itself does not match.
     */
    private static boolean containsZip(File[] files) {
        for (File f : files) {
            if (f.getName().matches("\\d+\\.zip")) {
                return true;
            }
        }
        return false;
    }
}
