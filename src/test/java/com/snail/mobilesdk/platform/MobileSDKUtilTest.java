package com.snail.mobilesdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.pelverel.BackgroundWork;
import com.snail.mobilesdk.core.MobileSDK;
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
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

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
        MobileSDKUtil.init("", 2, false, game);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("engine.log");
        engineLog.delete();
        MobileSDKUtil.mainActivity = null;
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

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
        return engineCalls(callback).get(0);
    }

    private static void release(String app, String version) throws Exception {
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
    public void clipboardTextGoesOutAndComesBack() throws Exception {
        MobileSDKUtil.putPastPadString("invite 42");
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the engine reads it from its own thread, and waits for the main thread
        final AtomicReference<String> pulled = new AtomicReference<String>();
        Thread engine = new Thread(new Runnable() {
            @Override
            public void run() {
                pulled.set(MobileSDKUtil.pullPastPadString());
            }
        });
        engine.start();
        while (engine.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("invite 42", pulled.get());
    }

    @Test
    public void newVersionCheckReachesTheEngine() throws Exception {
        release("facade-new", "1.1");
        MobileSDKUtil.checkNewVersionUpdate(StandInServer.BASE + "/upgrade/facade-new/version.json");
        assertEquals("AndroidJavaBridge.nativeInvoke(\"OnCheckNewVersionUpdateCallback\", \"zl\", true, "
                        + "object com.snail.mobilesdk.upgrade.UpgradeInfo)",
                waitForEngineCall("OnCheckNewVersionUpdateCallback"));
    }

    @Test
    public void latestVersionCheckTellsTheEngineSo() throws Exception {
        release("facade-same", "1.0");
        MobileSDKUtil.checkNewVersion(StandInServer.BASE + "/upgrade/facade-same/version.json");
        assertEquals("AndroidJavaBridge.nativeInvoke(\"OnCheckNewVersionCallback\", \"zT\", true, "
                        + "\"Current version is already latest\")",
                waitForEngineCall("OnCheckNewVersionCallback"));
    }

    @Test
    public void zippedLogUploadKeepsTheZipSizeLimitApartFromTheTimeout() throws Exception {
        // a log that zips to about 20 KB, more than the 10 (ms) timeout read as KB
        File logDir = new File(app.getExternalFilesDir(null), "gamelog");
        logDir.mkdirs();
        byte[] noise = new byte[20 * 1024];
        new Random(7).nextBytes(noise);
        FileOutputStream out = new FileOutputStream(new File(logDir, "trace.log"));
        out.write(noise);
        out.close();
        StandInServer.clearReceived();

        MobileSDKUtil.uploadLogFileByZip(StandInServer.BASE + "/crashlogs/api/comm/log", logDir.getPath(), "resume-1", 10, 7);

        String call = waitForEngineCall("OnUploadLogFileByZipCallback");
        assertTrue(call, call.startsWith("AndroidJavaBridge.nativeInvoke(\"OnUploadLogFileByZipCallback\", \"zTi\", true, "));
        assertTrue(call, call.endsWith(", 7)"));
        List<StandInServer.Request> posts = StandInServer.received("/crashlogs/api/comm/log");
        assertEquals(1, posts.size());
        assertTrue("the zipped log went with the upload", posts.get(0).body.length > noise.length);
        assertTrue(posts.get(0).bodyText().contains("resume-1"));
    }

    @Test
    public void installAppInstallsAnApkFileFromItsPath() throws Exception {
        File apk = new File(app.getExternalFilesDir(null), "bonus.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[]{'P', 'K', 3, 4});
        out.close();

        MobileSDKUtil.installApp(apk.getPath());

        Intent install = shadowOf(game).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.aicombo.klzd.upgrade.fileprovider", install.getData().getAuthority());
    }
}
