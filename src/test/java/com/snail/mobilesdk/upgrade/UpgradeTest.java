/*
 * Robolectric tests of the app update flow: a release and APK are published on StandInServer,
 * checked through UpgradeUtil or VersionUtil, then downloaded through DownloadManager and
 * DownloadService with a progress dialog, notifications and an install or retry prompt. The SDK
 * only requests the service start; runDownloadService takes that request from the application,
 * runs the service and waits until DownloadService.isDownloading turns false. Each test uses its
 * own app name on the server, so releases, files and request logs do not mix. tearDown clears the
 * static DownloadManager.mHttpDownloadListener and FileProvider's root cache.
 */
package com.snail.mobilesdk.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.pelverel.BackgroundWork;
import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.upgrade.downloadManager.DownloadManager;
import com.snail.mobilesdk.upgrade.downloadManager.DownloadService;
import com.snail.mobilesdk.upgrade.downloadManager.Helpers;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * The app update jobs as the engine starts them (NxPlatForm.checkAppUpdate / startDownLoadApp
 * call UpgradeUtil; MobileSDKUtil.checkNewVersion calls VersionUtil), against the stand-in
 * update server; the test does the host's part of starting DownloadService.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    @Rule
    public final BackgroundWork backgroundWork = new BackgroundWork();

    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        MobileSDK.initialize(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Static listener; clearing it keeps this test's callbacks from receiving the next test's
        // events.
        DownloadManager.mHttpDownloadListener = null;
        // FileProvider caches its roots, which lie in this test's own directories
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    // ---- the stand-in server's publisher side ----

    private static String base(String app) {
        return StandInServer.BASE + "/upgrade/" + app;
    }

    private static void post(String url, byte[] body, String type) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", type);
        OutputStream out = c.getOutputStream();
        out.write(body);
        out.close();
        // Any status other than 200 fails the test at the publishing step, before the SDK is
        // involved.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    private static void release(String app, String... fields) throws Exception {
        // Fields come as name, value pairs; for ("appversion", "1.2", "isforce", "false") the form
        // is appversion=1.2&isforce=false, and an odd count throws at fields[i + 1].
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            if (form.length() > 0) form.append('&');
            form.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        post(base(app) + "/release", form.toString().getBytes("UTF-8"), "application/x-www-form-urlencoded");
    }

    private static byte[] apk(int size) {
        byte[] data = new byte[size];
        // Bytes (i * 31 + 7) cut to a byte: 7, 38, 69 and so on, so content varies and a
        // byte-for-byte compare catches a misplaced range.
        for (int i = 0; i < size; i++) data[i] = (byte) (i * 31 + 7);
        return data;
    }

    private static void upload(String app, String name, byte[] data) throws Exception {
        post(base(app) + "/files/" + name, data, "application/octet-stream");
    }

    // ---- waiting ----

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /** The host's part: start the DownloadService the SDK asked for and let it run out. */
    private void runDownloadService() throws Exception {
        // getNextStartedService removes the request it returns, so each start is consumed once.
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("no DownloadService start", intent);
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        // startCommand(0, 1) delivers the intent with no flags and start id 1.
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        waitFor("the download service to stop", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !DownloadService.isDownloading;
            }
        });
        // One more pass so UI updates the service posted just before stopping are shown.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private UpgradeInfo check(String app) throws Exception {
        final List<Object[]> results = new ArrayList<Object[]>();
        UpgradeUtil.checkNewVersion(base(app) + "/version.json", new CheckUpgradeListener() {
            @Override
            public void onCheckFinished(boolean hasUpdate, UpgradeInfo info) {
                results.add(new Object[]{hasUpdate, info});
            }
        });
        waitFor("the version check", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !results.isEmpty();
            }
        });
        // The info is returned only when the check reports an update; otherwise null.
        return (Boolean) results.get(0)[0] ? (UpgradeInfo) results.get(0)[1] : null;
    }

    private List<String> startDownload(UpgradeInfo info) {
        final List<String> stops = new ArrayList<String>();
        UpgradeUtil.startDownloadAPK(activity, info, new DownloadStatusListener() {
            @Override
            public void onDownloadStop(String msg) {
                stops.add(msg);
            }
        });
        // Lets the posted progress dialog appear before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return stops;
    }

    private Notification notification(long id) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are looked up by the download id, cast to int.
        return shadowOf(nm).getNotification((int) id);
    }

    private static String title(Notification n) {
        // The status line these tests compare is the notification's text extra.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static int fileRequests(String app) {
        int count = 0;
        for (StandInServer.Request request : StandInServer.received("/upgrade/" + app + "/files/")) {
            // Only GETs count; the POST that published the file is in the same log.
            if (request.method.equals("GET")) count++;
        }
        return count;
    }

    // ---- jobs ----

    @Test
    public void malformedAnswerReportsUnknownError() throws Exception {
        // a release without its change notes: the JSON lacks "appvinfo"
        release("klzd-bad", "appversion", "1.1", "isforce", "false", "apppath", base("klzd-bad") + "/files/game.apk");
        final List<String> messages = new ArrayList<String>();
        VersionUtil.checkNewVersion(activity, base("klzd-bad") + "/version.json", new CheckUpdateListener() {
            @Override
            public void onCheckFinished(String msg) {
                messages.add(msg);
            }
        });
        waitFor("the check result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !messages.isEmpty();
            }
        });
        // A release whose JSON lacks "appvinfo" is expected to give "Unknown error".
        assertEquals("Unknown error", messages.get(0));
    }

    @Test
    public void downloadShowsProgressThenOffersInstall() throws Exception {
        final byte[] data = apk(40000);
        upload("klzd-dl", "game.apk", data);
        release("klzd-dl", "appversion", "1.2", "isforce", "false",
                "apppath", base("klzd-dl") + "/files/game.apk", "appvinfo", "new maps", "updatetype", "1");
        UpgradeInfo info = check("klzd-dl");
        startDownload(info);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        long id = DownloadManager.getInstance().getCurrentDownloadId();
        // A positive id exists as soon as the download is requested, before the service runs.
        assertTrue(id > 0);

        runDownloadService();

        // The download file name derives from the APK URL and the version.
        File apkFile = new File(Helpers.getDownloadDir(), Helpers.getDownloadFileName(info.getAppPath(), "1.2"));
        assertArrayEquals(data, Files.readAllBytes(apkFile.toPath()));
        assertTrue("progress reached the dialog", progress.getProgress() > 0);
        assertFalse(progress.isShowing());
        assertEquals("Download Completed", title(notification(id)));
        // -1 means no download is current after completion.
        assertEquals("the finished download is no longer current", -1, DownloadManager.getInstance().getCurrentDownloadId());
        // 1238 is the status this test expects once the download has finished.
        assertEquals(1238, DownloadManager.getInstance().checkDownloadStatus(apkFile.getName()));

        AlertDialog install = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Install", install.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The install button should fire ACTION_VIEW with the APK MIME type and a content URI.
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertEquals("content", view.getData().getScheme());
    }

    @Test
    public void cancelledDownloadPausesAndResumesOnTheNextStart() throws Exception {
        byte[] data = apk(20000);
        upload("klzd-pause", "game.apk", data);
        release("klzd-pause", "appversion", "1.3", "isforce", "false",
                "apppath", base("klzd-pause") + "/files/game.apk", "appvinfo", "", "updatetype", "1");
        UpgradeInfo info = check("klzd-pause");
        List<String> stops = startDownload(info);
        Dialog progress = ShadowDialog.getLatestDialog();
        progress.cancel(); // the user backs out of the progress dialog
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Download is interrupted", stops.get(0));

        // The service start was requested before the cancel, so it still runs but must leave the
        // file unfetched.
        runDownloadService();
        assertEquals("a paused download fetches nothing", 0, fileRequests("klzd-pause"));
        File apkFile = new File(Helpers.getDownloadDir(), Helpers.getDownloadFileName(info.getAppPath(), "1.3"));
        // 1236 is the status this test expects for the paused download.
        assertEquals(1236, DownloadManager.getInstance().checkDownloadStatus(apkFile.getName()));

        // Starting again resumes the paused row, so one GET is expected in total.
        startDownload(info);
        runDownloadService();
        assertEquals(1, fileRequests("klzd-pause"));
        assertArrayEquals(data, Files.readAllBytes(apkFile.toPath()));
        assertEquals("Completed", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void failedDownloadOffersRetryThatStartsAfresh() throws Exception {
        release("klzd-fail", "appversion", "1.4", "isforce", "false",
                "apppath", base("klzd-fail") + "/files/game.apk", "appvinfo", "", "updatetype", "1");
        UpgradeInfo info = check("klzd-fail");
        startDownload(info);
        // Kept to check that the retry makes a new download rather than reusing this row.
        long failedId = DownloadManager.getInstance().getCurrentDownloadId();
        runDownloadService(); // the APK is not on the server yet: 404

        assertEquals("Download Failed", title(notification(failedId)));
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Warning", shadowOf(retry).getTitle().toString());

        byte[] data = apk(5000);
        upload("klzd-fail", "game.apk", data);
        // The APK is uploaded before the retry so the fresh download succeeds.
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        long retryId = DownloadManager.getInstance().getCurrentDownloadId();
        assertTrue("the failed row was cleared and a new download started", retryId != failedId);
        runDownloadService();

        File apkFile = new File(Helpers.getDownloadDir(), Helpers.getDownloadFileName(info.getAppPath(), "1.4"));
        assertArrayEquals(data, Files.readAllBytes(apkFile.toPath()));
        assertEquals("Download Completed", title(notification(retryId)));
    }

    @Test
    public void tappingTheCompletedNotificationOpensTheApk() throws Exception {
        upload("klzd-tap", "game.apk", apk(3000));
        release("klzd-tap", "appversion", "1.5", "isforce", "false",
                "apppath", base("klzd-tap") + "/files/game.apk", "appvinfo", "", "updatetype", "1");
        startDownload(check("klzd-tap"));
        long id = DownloadManager.getInstance().getCurrentDownloadId();
        runDownloadService();

        Notification done = notification(id);
        // Fires the notification's tap action, which the asserts below expect to reach
        // DownloadReceiver.
        done.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The view intent is expected from the application, since a receiver has no activity to
        // start from.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertNotNull("DownloadReceiver opened the downloaded APK", view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertNull("and hid its notification", notification(id));
    }

    @Test
    public void downloadCutShortGoesOnFromTheBytesOnDisk() throws Exception {
        byte[] data = apk(30000);
        upload("klzd-resume", "game.apk", data);
        release("klzd-resume", "appversion", "1.6", "isforce", "false",
                "apppath", base("klzd-resume") + "/files/game.apk", "appvinfo", "", "updatetype", "1");
        UpgradeInfo info = check("klzd-resume");
        startDownload(info);
        // the process died after the first 12000 bytes had reached the disk
        shadowOf(app).getNextStartedService();
        File apkFile = new File(Helpers.getDownloadDir(), Helpers.getDownloadFileName(info.getAppPath(), "1.6"));
        FileOutputStream partial = new FileOutputStream(apkFile);
        partial.write(data, 0, 12000);
        partial.close();

        startDownload(info); // the next start finds the unfinished download
        runDownloadService();

        List<StandInServer.Request> gets = new ArrayList<StandInServer.Request>();
        for (StandInServer.Request request : StandInServer.received("/upgrade/klzd-resume/files/")) {
            if (request.method.equals("GET")) gets.add(request);
        }
        assertEquals(1, gets.size());
        // The Range header asks for byte 12000 to the end, so the 12000 bytes on disk are kept and
        // 18000 fetched.
        assertEquals("bytes=12000-", gets.get(0).headers.get("range"));
        // The joined file must equal the full 30000-byte APK.
        assertArrayEquals(data, Files.readAllBytes(apkFile.toPath()));
    }
}
