/*
 * Robolectric tests of DeviceInfo and AppInfo reads: the device id, package and version data,
 * installed-package checks, network type and total memory. Device and package state is set through
 * Settings.Secure and Robolectric shadows before each read. The device id is kept after its first
 * read, so a later change to the Android id does not change it.
 */
package com.snail.mobilesdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.snail.SnailApp;
import com.snail.mobilesdk.core.util.ShareUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Device and app info the game reads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SnailApp.class)
public class DeviceInfoTest {

    @Test
    public void deviceIdIsTheAndroidIdKeptAcrossChanges() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        assertEquals("a1b2c3d4e5f6", DeviceInfo.getDeviceID());
        // After the Android id changes, the first value is still returned.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "ffffeeee0000");
        assertEquals("a1b2c3d4e5f6", DeviceInfo.getDeviceID());

        // an unusable android id gives a random id, kept too
        ShareUtil.clear("u_d_s");
        // "android" is rejected as a device id and a random one is made instead.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android");
        String random = DeviceInfo.getDeviceID();
        // 36 characters is the length of a standard UUID string: 32 hex digits and 4 hyphens. The
        // random id is also kept across reads and differs from getUUID, which is itself stable.
        assertEquals(36, random.length());
        assertEquals(random, DeviceInfo.getDeviceID());
        assertEquals(DeviceInfo.getUUID(), DeviceInfo.getUUID());
        assertNotEquals(random, DeviceInfo.getUUID());
    }

    @Test
    public void appAndPackageInfo() {
        // Values come from the test app's manifest as Robolectric loads it.
        assertEquals("com.aicombo.klzd", AppInfo.getAppPackage());
        assertEquals("1.0", AppInfo.getAppVersion());
        assertEquals(1, AppInfo.getAppVersionCode());
        assertEquals(AppInfo.getLifeCycleId(), AppInfo.getLifeCycleId());

        // A second package in the shadow package manager. The two-argument isInstalled also
        // compares versionName, so "2.0" fails against "2.1", and an empty package name is not
        // found.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.helper";
        other.versionName = "2.1";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        assertTrue(DeviceInfo.isInstalled("com.example.helper"));
        assertTrue(DeviceInfo.isInstalled("com.example.helper", "2.1"));
        assertFalse(DeviceInfo.isInstalled("com.example.helper", "2.0"));
        assertFalse(DeviceInfo.isInstalled("com.example.absent"));
        assertFalse(DeviceInfo.isInstalled("", "2.1"));
    }

    @Test
    public void networkTypeAndMemory() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A connected Wi-Fi network reads as "1".
        assertEquals("1", DeviceInfo.getNetworkType());

        // With Wi-Fi disconnected and mobile connected on the LTE subtype, the type reads "4".
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE,
                true, NetworkInfo.State.CONNECTED));
        assertEquals("4", DeviceInfo.getNetworkType());

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB total and 1 GiB free; getTotalMemorySize returns totalMem in bytes, 4L << 30 =
        // 4294967296.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf(am).setMemoryInfo(memory);
        assertEquals(4L << 30, DeviceInfo.getTotalMemorySize());
    }
}
