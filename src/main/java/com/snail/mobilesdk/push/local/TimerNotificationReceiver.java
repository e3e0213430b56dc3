/*
 * Handles the broadcast fired by alarms that TimerNotification schedules. It copies the intent
 * extras into fields, removes the alarm's id from the list kept in shared preferences, and posts a
 * notification. For repeating alarms it then asks TimerNotification to schedule the next
 * occurrence. The fields hold data for a single onReceive call, and they must be filled before
 * removeAlarmIdInShare and triggerNotify read them.
 */
package com.snail.mobilesdk.push.local;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.ShareUtil;

import java.util.Date;
import java.util.Random;

/**
 * 接收定时通知的Receiver
 */
public class TimerNotificationReceiver extends BroadcastReceiver {

    public static final String ALARM_ID = "alarm_id";
    public static final String ALARM_ID_IN_SHARE = "alarm_id_in_share";
    public static final String IS_LOOP = "is_loop";
    public static final String LARGE_ICON = "large_icon";
    public static final String MESSAGE = "message";
    public static final String NEXT_TRIGGER_DAY_OF_WEEK = "next_trigger_day_of_week";
    public static final String NEXT_TRIGGER_HOUR = "next_trigger_hour";
    public static final String NEXT_TRIGGER_MINUTE = "next_trigger_minute";
    public static final String SMALL_ICON = "small_icon";
    public static final String TAG = "TimerNotification";
    public static final String TITLE = "title";
    private int alarmId;
    private Context context;
    private boolean isLoop;
    private int largeIcon;
    private String message;
    private int nextTriggerDayOfWeek;
    private int nextTriggerHour;
    private int nextTriggerMinute;
    private int smallIcon;
    private String title;

    private synchronized void removeAlarmIdInShare(final Context context) {
        try {
            // 从保存的闹钟id中移除已触发的闹钟id
            StringBuilder alarmIdsWithoutPosition = new StringBuilder();
            String alarmIDs = ShareUtil.read(context, TimerNotificationReceiver.ALARM_ID_IN_SHARE, "");
            LogUtil.d(TAG, "origin alarm ids are: " + alarmIDs);
            // Rebuilds the list, keeping every id except this alarm's. For example, "12,345," with
            // alarmId 345 becomes "12,", and every duplicate of the id is dropped.
            String[] ids = alarmIDs.split(",");
            if (ids.length > 0) {
                for (String id : ids) {
                    // The ids are compared as text, so they match the String.valueOf form
                    // setupAlarm wrote, including a minus sign for negative ids.
                    if (!id.equals(String.valueOf(alarmId))) {
                        alarmIdsWithoutPosition.append(id).append(",");
                    }
                }
            }
            LogUtil.d(TAG, "new alarm ids are: " + alarmIdsWithoutPosition);
            ShareUtil.save(context, TimerNotificationReceiver.ALARM_ID_IN_SHARE, alarmIdsWithoutPosition.toString());
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
            try {
                ShareUtil.clear(context, TimerNotificationReceiver.ALARM_ID_IN_SHARE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        LogUtil.i(TAG, this + " triggered now at " + new Date());

        this.context = context;
        // Missing int extras default to 0. The day of week defaults to -1, so a missing value
        // means a daily repeat, the same value notifyEverydayAt stores.
        this.alarmId = intent.getIntExtra(TimerNotificationReceiver.ALARM_ID, 0);
        this.title = intent.getStringExtra(TimerNotificationReceiver.TITLE);
        this.message = intent.getStringExtra(TimerNotificationReceiver.MESSAGE);
        this.smallIcon = intent.getIntExtra(TimerNotificationReceiver.SMALL_ICON, 0);
        this.largeIcon = intent.getIntExtra(TimerNotificationReceiver.LARGE_ICON, 0);
        this.nextTriggerHour = intent.getIntExtra(TimerNotificationReceiver.NEXT_TRIGGER_HOUR, 0);
        this.nextTriggerMinute = intent.getIntExtra(TimerNotificationReceiver.NEXT_TRIGGER_MINUTE, 0);
        this.nextTriggerDayOfWeek = intent.getIntExtra(TimerNotificationReceiver.NEXT_TRIGGER_DAY_OF_WEEK, -1);
        this.isLoop = intent.getBooleanExtra(TimerNotificationReceiver.IS_LOOP, false);
        // Must run after alarmId is set above. The id is removed even for looping alarms; the
        // reschedule in triggerNotify adds it back through setupAlarm.
        removeAlarmIdInShare(context);

        triggerNotify();

    }

    public void triggerNotify() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default");
        builder.setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(smallIcon)
                .setTicker(message)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);

        if (largeIcon != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
        }

        // Seeded with the current time. The random value is both the notification id and the
        // PendingIntent request code, so each posted notification stays separate and its tap
        // intent does not replace another's.
        Random random = new Random(System.currentTimeMillis());
        int notifyID = random.nextInt();
        String packageName = context.getPackageName();
        // Intent with action <package>.LaunchNotifier, limited to this package. A tap opens this
        // app's activity that declares that action.
        String broadcastPackageName = packageName + ".LaunchNotifier";
        Intent notificationIntent = new Intent(broadcastPackageName);
        notificationIntent.setPackage(packageName);
        notificationIntent.putExtra("NOTIFICATION_ID", notifyID);
        notificationIntent.putExtra("NOTIFICATION_TITLE", title);
        notificationIntent.putExtra("NOTIFICATION_MESSAGE", message);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_CANCEL_CURRENT discards any existing PendingIntent with the same request code
        // before creating this one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notifyID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(contentIntent);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(notifyID, builder.build());

        // 循环
        if (isLoop) {
            TimerNotification tn = TimerNotification.getInstance();
            tn.setNotification(context, title, message);
            // Any value other than -1 repeats weekly. The alarm fires at or just after its target,
            // so calculateTriggerTime sees the time as past and adds one period. For example, a
            // daily 09:00 alarm that fires 500 ms late is rebooked 86,400,000 - 500 = 86,399,500
            // ms ahead.
            if (nextTriggerDayOfWeek != -1) {
                tn.notifyWeeklyAt(nextTriggerDayOfWeek, nextTriggerHour, nextTriggerMinute);
            } else {
                tn.notifyEverydayAt(nextTriggerHour, nextTriggerMinute);
            }
        }
    }
}
