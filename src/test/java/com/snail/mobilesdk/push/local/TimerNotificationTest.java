/*
 * Robolectric tests of TimerNotification scheduling through AlarmManager and of the notification
 * TimerNotificationReceiver posts when an alarm fires. TimerNotification is a singleton whose
 * private static fields sTimerNotification and sContext are nulled by reflection before and after
 * each test, so every getInstance starts fresh. Armed alarms are also listed in the shared
 * preference TimerNotificationReceiver.ALARM_ID_IN_SHARE, one comma-terminated entry per alarm,
 * and the tests check that list alongside the shadow alarm manager.
 */
package com.snail.mobilesdk.push.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.snail.SnailApp;
import com.snail.mobilesdk.core.util.ShareUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

/** Local timed notifications: an alarm, the receiver's notification, the daily re-arm. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SnailApp.class)
public class TimerNotificationTest {

    private Application app;
    private AlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        reset();
        app = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    @After
    public void tearDown() throws Exception {
        reset();
    }

    /**
     * Sets both static fields to null through reflection, since they are private.
     */
    private static void reset() throws Exception {
        for (String name : new String[]{"sTimerNotification", "sContext"}) {
            Field field = TimerNotification.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void dailyNotificationFiresOpensTheGameAndReArms() throws Exception {
        // Taking hour and minute from two hours ahead keeps the next trigger about two hours away,
        // even across midnight.
        Calendar in2h = Calendar.getInstance();
        in2h.add(Calendar.HOUR_OF_DAY, 2);
        int hour = in2h.get(Calendar.HOUR_OF_DAY);
        int minute = in2h.get(Calendar.MINUTE);
        TimerNotification tn = TimerNotification.getInstance();
        tn.setNotification("Energy full", "Come back and play");
        tn.notifyEverydayAt(hour, minute);

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        long wait = alarm.triggerAtTime - System.currentTimeMillis();
        // Seconds are dropped from the time, so the wait is a little under two hours; at 10:15:40
        // the alarm is for 12:15, about 1h59m20s away.
        assertTrue(wait > 0 && wait <= 2 * 3600 * 1000L);
        assertTrue(ShareUtil.read(TimerNotificationReceiver.ALARM_ID_IN_SHARE, "").endsWith(","));

        // the alarm goes off (a fired alarm is no longer armed)
        alarms.cancel(alarm.operation);
        // Sending the PendingIntent delivers its broadcast to the receiver as the alarm would.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("Energy full", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back and play", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("default", n.getChannelId());

        // getSavedIntent gives the intent the PendingIntent wraps, which a tap on the notification
        // would fire.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.aicombo.klzd.LaunchNotifier", tap.getAction());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        // Masking with the same flags checks that all five are set while allowing others.
        assertEquals(flags, tap.getFlags() & flags);
        // A non-null result means some activity in the manifest handles that action.
        ResolveInfo target = app.getPackageManager().resolveActivity(tap, 0);
        assertNotNull(target);

        // a daily notification arms the next day's alarm
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(next);
        assertTrue(next.triggerAtTime - System.currentTimeMillis() > 0);
    }

    @Test
    public void cancelAllRemovesEveryArmedAlarm() {
        TimerNotification tn = TimerNotification.getInstance();
        tn.setNotification("One", "first");
        tn.notifyAfterMinutes(5);
        tn.setNotification("Two", "second");
        tn.notifyWeeklyAt(3, 9, 30);
        // A zero-minute delay is expected to arm nothing, which leaves two alarms: the five-minute
        // one and the weekly one.
        tn.notifyAfterMinutes(0);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        // One list entry per armed alarm, two here.
        assertEquals(2, ShareUtil.read(TimerNotificationReceiver.ALARM_ID_IN_SHARE, "").split(",").length);

        tn.cancelAllNotifications();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        // Cancelling empties the stored list to "".
        assertEquals("", ShareUtil.read(TimerNotificationReceiver.ALARM_ID_IN_SHARE, ""));
    }

    @Test
    public void aDelayOfMoreThanAMonthIsArmedThatFarAhead() {
        TimerNotification tn = TimerNotification.getInstance();
        tn.setNotification("Event", "starts");
        // 50000 minutes is 3,000,000,000 ms, more than Integer.MAX_VALUE (2,147,483,647), so the
        // delay only comes out right in long arithmetic; the expected bound uses 1000L for the
        // same reason.
        tn.notifyAfterMinutes(50000);
        long wait = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        assertTrue(String.valueOf(wait), wait > 49999 * 60 * 1000L);
    }
}
