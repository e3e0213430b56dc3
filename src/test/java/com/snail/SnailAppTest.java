/*
 * Starts SnailApp as the Robolectric application and checks what its start leaves behind. That
 * includes MobileSDK holding the application, first-launch and upgrade state in ShareUtil, the
 * default notification channel, and DeviceInfo fed by battery broadcasts. MobileSDK's listener is
 * static, so it is cleared after each test to keep one test's listener from receiving another
 * test's trim events.
 */
package com.snail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.pelverel.BackgroundWork;
import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.ShareUtil;
import com.snail.mobilesdk.helper.DeviceInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The program starts the SDK from its Application (SnailApplication extends SnailApp). */
@RunWith(RobolectricTestRunner.class)
@Config(application = SnailApp.class)
public class SnailAppTest {
    @Rule
    public final BackgroundWork backgroundWork = new BackgroundWork();

    @After
    public void resetListener() {
        MobileSDK.setCallListener(null);
    }

    @Test
    public void applicationStartInitializesTheSdk() {
        Application app = RuntimeEnvironment.getApplication();
        // assertSame because the SDK is expected to keep the Application instance itself.
        assertSame(app, MobileSDK.getContext());
        assertTrue(CommonUtil.isFirstLaunch());
        // The lifecycle id must be exactly 32 lower-case hex digits.
        assertTrue(CommonUtil.getLifeCycleId().matches("[0-9a-f]{32}"));
        assertTrue(CommonUtil.translationJson.contains("\"zh_TW\""));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel("default"));

        // a second start of the process is no longer the first launch
        MobileSDK.initialize(app);
        assertFalse(ShareUtil.read("is_first_launch", true));

        // after an update the assets that ResFileList.dat lists are copied out
        assertFalse(MobileSDK.isUpgradeInstall());
        // Overwriting the stored install_time2 makes the next initialize report an upgrade
        // install, as asserted below.
        ShareUtil.save("install_time2", "-1");
        MobileSDK.initialize(app);
        assertTrue(MobileSDK.isUpgradeInstall());
        // version.ini appearing in the external files dir shows that the asset copy ran.
        assertTrue(new File(app.getExternalFilesDir(null), "version.ini").isFile());
    }

    @Test
    public void batteryBroadcastsUpdateTheBatteryState() {
        Application app = RuntimeEnvironment.getApplication();
        Intent changed = new Intent(Intent.ACTION_BATTERY_CHANGED);
        changed.putExtra("level", 45);
        changed.putExtra("scale", 50);
        changed.putExtra("temperature", 315);
        changed.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        app.sendBroadcast(changed);
        ShadowLooper.idleMainLooper();
        // The level is level/scale as a percent, so 45 of 50 gives 90.
        assertEquals(90, DeviceInfo.getBatteryLevel());
        // Temperature arrives in tenths of a degree, so 315 gives 31.5.
        assertEquals(31.5f, DeviceInfo.getBatteryTemp(), 0.001f);
        assertTrue(DeviceInfo.isCharging());

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        ShadowLooper.idleMainLooper();
        // The power-disconnected broadcast alone clears the charging flag, without any new level.
        assertFalse(DeviceInfo.isCharging());

        // an out-of-range level keeps the last one
        Intent odd = new Intent(Intent.ACTION_BATTERY_CHANGED);
        odd.putExtra("level", 300);
        odd.putExtra("scale", 100);
        app.sendBroadcast(odd);
        ShadowLooper.idleMainLooper();
        // 300 of 100 would be 300 percent, which is out of range, so the level stays at 90.
        assertEquals(90, DeviceInfo.getBatteryLevel());
    }

    @Test
    public void trimMemoryReachesTheGamesListener() {
        final List<Integer> levels = new ArrayList<Integer>();
        MobileSDK.setCallListener(new MobileSDK.OnMemoryCallbacks() {
            @Override
            public void componentCallbacks(int level) {
                levels.add(level);
            }
        });
        // onTrimMemory is called directly, and the listener is expected to have the level at once
        // without idling the looper.
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals(1, levels.size());
        assertEquals(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW, (int) levels.get(0));
    }
}
