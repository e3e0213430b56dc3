/*
 * Robolectric tests of SnailUtil.startIllegalAppWatcher. The watcher takes the game activity, a
 * list of packages that must not be installed and a list that must not be running. When it finds
 * one, it shows a dialog naming the app by its label. install adds labelled packages to the shadow
 * package manager, and awaitDialog polls for the dialog while idling the main looper. tearDown
 * stops the watcher so it does not keep running into the next test.
 */
package com.snail.mobilesdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.pelverel.BackgroundWork;
import com.snail.SnailApp;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/** The illegal-app watcher stops the game when a listed app is installed or running. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SnailApp.class)
public class IllegalAppWatcherTest {
    @Rule
    public final BackgroundWork backgroundWork = new BackgroundWork();

    @After
    public void tearDown() {
        SnailUtil.stopIllegalAppWatcher();
    }

    /**
     * The label set here is what the dialog prints under its message, so each test can tell which
     * app was found.
     */
    private static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Up to 200 rounds of 25 ms (about 5 s), idling the main looper each round so a dialog posted
     * from another thread gets shown; returns null if none appears.
     */
    private static AlertDialog awaitDialog() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null) {
                return dialog;
            }
            Thread.sleep(25);
        }
        return null;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void installedCheatAppStopsTheGame() throws Exception {
        install("com.example.cheat", "Speed Cheat");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the second listed package is installed, so only its label appears in the message.
        SnailUtil.startIllegalAppWatcher(game, new String[]{"com.example.absent", "com.example.cheat"}, null);

        AlertDialog dialog = awaitDialog();
        assertNotNull(dialog);
        assertEquals("You installed illegal apps! Uninstall them to continue game.\nSpeed Cheat", message(dialog));
        // The dialog cannot be cancelled, so the game stays stopped.
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void runningCheatAppStopsTheGame() throws Exception {
        install("com.example.runner", "Runner");
        // a listed name that only begins the running process's name does not count
        install("com.example.run", "Run");
        // The single running process is named after com.example.runner with a ":service" suffix.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = "com.example.runner:service";
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The installed list holds only an absent package, so any dialog must come from the
        // running-process check.
        SnailUtil.startIllegalAppWatcher(game, new String[]{"com.example.absent"}, new String[]{"com.example.run", "com.example.runner"});

        AlertDialog dialog = awaitDialog();
        assertNotNull(dialog);
        // Running apps get their own message text, and only Runner is named, so com.example.run,
        // whose name starts the process name, was not reported.
        assertEquals("You are running illegal apps! Close them to continue game.\nRunner", message(dialog));
    }
}
