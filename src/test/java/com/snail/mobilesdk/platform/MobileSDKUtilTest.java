/*
 * Robolectric tests of MobileSDKUtil's static entry points as the engine calls them: a version
 * check and a zipped log upload, each answered later through AndroidJavaBridge.nativeInvoke. setUp
 * points the "engine.log" property at a fresh temp file, expects LibraryManager.loadFromSdCard to
 * succeed, then calls MobileSDKUtil.init. The tests poll that file with waitForEngineCall and
 * compare the whole text of the first matching call. tearDown clears the property, deletes the
 * file and resets MobileSDKUtil.mainActivity.
 */
package com.snail.mobilesdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.pelverel.BackgroundWork;
import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.upgrade.downloadManager.DownloadManager;
import com.snail.mobilesdk.upgrade.downloadManager.Helpers;
import com.soLibraryManager.LibraryManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * The SDK facade as the native engine drives it: init(..., 2, ...) selects the native host, the
 * engine calls the static methods, and the results come back to the engine through
 * AndroidJavaBridge.nativeInvoke (the engine stand-in logs each call to the "engine.log" file).
 */
@RunWith(RobolectricTestRunner.class)
public class MobileSDKUtilTest {
    @Rule
    public final BackgroundWork backgroundWork = new BackgroundWork();

    private Application app;
    private Activity game;
    private File engineLog;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        MobileSDK.initialize(app);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // the engine's part: its library is loaded (as GL2JNIActivity.loadSOLibrarys does)
        engineLog = File.createTempFile("engine", ".log");
        System.setProperty("engine.log", engineLog.getPath());
        assertTrue(LibraryManager.loadFromSdCard(app, "/no/sdcard/libfm_main.so", "libfm_main.so", "fm_main"));
        // Last in setUp, once the log path and the library load are in place.
        MobileSDKUtil.init("", 2, false, game);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("engine.log");
        engineLog.delete();
        // mainActivity is static; clearing it keeps this test's activity from carrying into the
        // next test.
        MobileSDKUtil.mainActivity = null;
    }

    /**
     * Runs the main looper, checks the condition, then sleeps 20 ms, for up to 10 seconds before
     * failing with an AssertionError that names what was awaited.
     */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /** The engine's calls so far whose text contains the given part. */
    private List<String> engineCalls(String part) throws Exception {
        List<String> calls = new ArrayList<String>();
        // Rereads the whole file on each call, so lines come in the order written and the list is
        // empty until a match appears.
        for (String line : Files.readAllLines(engineLog.toPath(), StandardCharsets.UTF_8)) {
            if (line.contains(part)) calls.add(line);
        }
        return calls;
    }

    private String waitForEngineCall(final String callback) throws Exception {
        waitFor(callback, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !engineCalls(callback).isEmpty();
            }
        });
        // Returns the first match; a repeated call later in the log is not looked at.
        return engineCalls(callback).get(0);
    }

    private static void release(String app, String version) throws Exception {
        // The apk path is URL-encoded because it holds characters such as ':' and '/' that would
        // break the form.
        String form = "appversion=" + version + "&isforce=false&apppath="
                + URLEncoder.encode(StandInServer.BASE + "/upgrade/" + app + "/files/game.apk", "UTF-8")
                + "&appvinfo=notes&updatetype=1";
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.BASE + "/upgrade/" + app + "/release").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        OutputStream out = c.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void latestVersionCheckTellsTheEngineSo() throws Exception {
        // The server reports 1.0, which the test expects to match the installed version, so the
        // check finds nothing newer.
        release("facade-same", "1.0");
        // an APK of 1.0 downloaded earlier and still on the disk
        String apkUrl = StandInServer.BASE + "/upgrade/facade-same/files/game.apk";
        // Registers a download row for that URL and version; the 10 bytes written next are the
        // file that download would use, as if left over.
        DownloadManager.getInstance().startDownload(apkUrl, "1.0");
        final File cached = new File(Helpers.getDownloadDir(), Helpers.getDownloadFileName(apkUrl, "1.0"));
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[10]);
        out.close();

        MobileSDKUtil.checkNewVersion(StandInServer.BASE + "/upgrade/facade-same/version.json");
        // The whole call text is compared, so any change to the callback name, its argument
        // signature or the message breaks this assert.
        assertEquals("AndroidJavaBridge.nativeInvoke(\"OnCheckNewVersionCallback\", \"zT\", true, "
                        + "\"Current version is already latest\")",
                waitForEngineCall("OnCheckNewVersionCallback"));
        // After reporting the latest version the check is expected to delete the old APK and to
        // leave checkDownloadStatus reporting 1235 for its name.
        waitFor("the cached APK and its download row to go", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !cached.exists() && DownloadManager.getInstance().checkDownloadStatus(cached.getName()) == 1235;
            }
        });
    }

    @Test
    public void zippedLogUploadKeepsTheZipSizeLimitApartFromTheTimeout() throws Exception {
        // a log that zips to about 20 KB, more than the 10 (ms) timeout read as KB
        File logDir = new File(app.getExternalFilesDir(null), "gamelog");
        logDir.mkdirs();
        // 20 KB of random bytes from seed 7; random data does not compress, so the zip stays about
        // 20 KB.
        byte[] noise = new byte[20 * 1024];
        new Random(7).nextBytes(noise);
        FileOutputStream out = new FileOutputStream(new File(logDir, "trace.log"));
        out.write(noise);
        out.close();
        // Empties the server's request log so received() below sees only this test's posts.
        StandInServer.clearReceived();

        // The 10 is the timeout and the 7 is a value that should come back unchanged in the
        // callback.
        MobileSDKUtil.uploadLogFileByZip(StandInServer.BASE + "/crashlogs/api/comm/log", logDir.getPath(), "resume-1", 10, 7);

        String call = waitForEngineCall("OnUploadLogFileByZipCallback");
        assertTrue(call, call.startsWith("AndroidJavaBridge.nativeInvoke(\"OnUploadLogFileByZipCallback\", \"zTi\", true, "));
        // The 7 passed in comes back as the callback's last argument.
        assertTrue(call, call.endsWith(", 7)"));
        List<StandInServer.Request> posts = StandInServer.received("/crashlogs/api/comm/log");
        assertEquals(1, posts.size());
        // A body larger than the raw 20 KB log shows the whole zip went out, not one cut to 10 KB.
        assertTrue("the zipped log went with the upload", posts.get(0).body.length > noise.length);
        assertTrue(posts.get(0).bodyText().contains("resume-1"));
    }

    @Test
    public void zippedLogUploadWithoutAPathReportsAFailure() throws Exception {
        // An empty log path, with the other arguments as in the successful upload.
        MobileSDKUtil.uploadLogFileByZip(StandInServer.BASE + "/crashlogs/api/comm/log", "", "resume-1", 10, 7);

        String call = waitForEngineCall("OnUploadLogFileByZipCallback");
        // The first boolean is false for a failed upload.
        assertTrue(call, call.startsWith("AndroidJavaBridge.nativeInvoke(\"OnUploadLogFileByZipCallback\", \"zTi\", false, "));
    }
}
