/*
 * One Robolectric test uploads two patch jars to StandInServer, one for app version 1.0 and one
 * for 0.9. It then calls SnailUtil.checkNewPatch on the patch list and waits for the download to
 * land in HotFix's patch directory. Only the jar for the app's own version, 1.0, is expected,
 * saved as "<version>_<patch id>.jar". tearDown resets SnailRoutes so the uploaded patches do not
 * show up in later tests.
 */
package com.snail.mobilesdk.core.patch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.pelverel.BackgroundWork;
import com.snail.SnailApp;
import com.snail.mobilesdk.core.util.FileUtil;
import com.snail.mobilesdk.helper.SnailUtil;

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
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import standin.SnailRoutes;
import standin.StandInServer;

/** Hot-fix: the patches listed for this app version are downloaded into the patch directory. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SnailApp.class)
public class PatchUpgraderTest {
    @Rule
    public final BackgroundWork backgroundWork = new BackgroundWork();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        SnailRoutes.reset();
    }

    /**
     * Posts the raw jar bytes for one app version and returns the patch_id from the JSON reply.
     * The reply is collected byte by byte and decoded as UTF-8 only after the stream ends.
     */
    private static int upload(String version, byte[] jar) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.BASE + "/patch/upload?app_version=" + version).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        OutputStream out = c.getOutputStream();
        out.write(jar);
        out.close();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            body.write(b);
        }
        in.close();
        return new JSONObject(body.toString("UTF-8")).getInt("patch_id");
    }

    @Test
    public void patchForThisVersionIsDownloadedOthersAreNot() throws Exception {
        byte[] jar = "PK patch classes".getBytes("UTF-8");
        // The id returned here becomes part of the expected file name, e.g. patch id 3 gives
        // "1.0_3.jar".
        int mine = upload("1.0", jar);
        int other = upload("0.9", "old".getBytes("UTF-8"));

        // The download finishes asynchronously, so the loop below polls for its result.
        SnailUtil.checkNewPatch(StandInServer.BASE + "/patch/list");

        Application app = RuntimeEnvironment.getApplication();
        File patch = new File(HotFix.getPatchPath(app), "1.0_" + mine + ".jar");
        // Waits up to 200 rounds of 25 ms (about 5 s) until the file exists at full length, so a
        // partly written file does not pass. The main looper is idled each round so callbacks
        // posted to it run.
        for (int i = 0; i < 200 && !(patch.exists() && patch.length() == jar.length); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertArrayEquals(jar, FileUtil.getBytes(patch));
        assertTrue(!new File(HotFix.getPatchPath(app), "0.9_" + other + ".jar").exists());
        // Exactly one file in the directory: the 0.9 patch was not saved under any name.
        assertEquals(1, new File(HotFix.getPatchPath(app)).list().length);
    }
}
