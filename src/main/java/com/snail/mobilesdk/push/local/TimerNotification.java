/*
 * Schedules local notifications through AlarmManager and records each alarm's request code in
 * shared preferences so that all of them can be cancelled later. The singleton holds the
 * appearance (icons, title and message) set by a setNotification overload, and each notify method
 * copies it into a NotificationInfo. The notify methods compute a delay in milliseconds, and
 * setupAlarm packs the info into broadcast extras for TimerNotificationReceiver.
 * calculateTriggerTime depends on isTimePast writing timeDifference as a side effect, so those two
 * calls share that field and must run in that order. Repeating schedules set isLoop and the
 * next-trigger fields, which the receiver uses to book the following occurrence.
 */
package com.snail.mobilesdk.push.local;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.AndroidVersion;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.ShareUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 定时通知，外部调用顺序：
 * <ol>
 * <li>直接调用setNotification方法填充外观</li>
 * <li>然后调用notifyAfterMinutes方法或notifyAt方法确定弹出时间</li>
 * </ol>
 */
public class TimerNotification {

    private static final String TAG = "TimerNotification";

    /**
     * Captured from MobileSDK.getContext() in getInstance and used for every AlarmManager and
     * PendingIntent call in this class.
     */
    private static Context sContext;
    private static TimerNotification sTimerNotification;
    private int mLargeIcon;
    private String mMessage;
    private int mSmallIcon;
    private String mTitle;
    /**
     * 本地时间与通知触发时间的差值,可正可负
     */
    private long timeDifference = 0;

    private TimerNotification() {
    }

    /**
     * 根据目标星期值获取相应日期值
     * @param dayOfWeek
     * @return
     */
    private int calculateDay(final int dayOfWeek) {
        // Calendar numbers the days from Sunday=1 to Saturday=7, the same range
        // calculateTriggerTime accepts.
        int curDayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);//星期参数，默认是从星期天开始，即每周第一天是星期天
        int curDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int day;
        // Example: today is Wednesday (4) and the target is Monday (2). Then 2-4=-2, so day =
        // curDay+5. A target equal to today gives curDay itself. The result can pass the last day
        // of the month; the lenient default SimpleDateFormat in isTimePast rolls such a day into
        // the next month.
        if (dayOfWeek - curDayOfWeek >= 0) {
            day = curDay + (dayOfWeek - curDayOfWeek);
        } else {
            day = curDay + 7 + (dayOfWeek - curDayOfWeek);
        }
        return day;
    }

    /**
     * 计算即将触发通知的时间与本地时间的差值，可正可负
     * @param dayOfWeek 若大于0小于8，则认为是有效的星期值，否则不考虑星期值
     * @param hour
     * @param minute
     * @return
     */
    private long calculateTriggerTime(final int dayOfWeek, final int hour, final int minute) {
        boolean availableDayOfWeek = (dayOfWeek >= 1 && dayOfWeek <= 7);
        // A day of week outside 1 to 7, such as 0 or -1 from the daily callers, means today's
        // date.
        final int day = availableDayOfWeek ? calculateDay(dayOfWeek) : Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // This call must come first, because it sets timeDifference, which both branches below
        // read.
        boolean isTimePast = isTimePast(day, hour, minute);

        // 时间未过则直接使用差值，已过则顺延一天或一周
        if (!isTimePast && timeDifference > 0) {
            // Returns 0 when neither branch matches, for example when the difference is exactly 0.
            // Every caller treats 0 or less as "do not schedule".
            if (LogUtil.LEVEL <= 2) {
                long nextTriggerTime = System.currentTimeMillis() + timeDifference;
                LogUtil.d(TAG, "notification will be triggered at " + new Date(nextTriggerTime));
            }
            return timeDifference;
        } else if (isTimePast && timeDifference < 0) {
            // Example: a daily 09:00 target checked at 09:30 gives -1,800,000 ms. Adding
            // 86,400,000 gives 84,600,000 ms, which is 09:00 the next day. A weekly target adds
            // 604,800,000 instead.
            long nextTimeDifference = timeDifference + (availableDayOfWeek ? 604800000L : 86400000L); // 1000 * 60 * 60 * 24 * 7 : 1000 * 60 * 60 * 24
            if (LogUtil.LEVEL <= 2) {
                long nextTriggerTime = System.currentTimeMillis() + nextTimeDifference;
                LogUtil.d(TAG, "notification will be triggered at " + new Date(nextTriggerTime));
            }
            return nextTimeDifference;
        }
        return 0;
    }

    /**
     * The first call captures the SDK context. A later call makes a fresh instance, dropping any
     * appearance already set, only while the stored context is still null.
     */
    public synchronized static TimerNotification getInstance() {
        if (sContext == null||sTimerNotification==null) {
            sContext = MobileSDK.getContext();
            sTimerNotification = new TimerNotification();
        }
        return sTimerNotification;
    }

    /**
     *
     * @param day
     * @param hour
     * @param minute
     * @return 已经过了指定的时间点，则返回true
     */
    private boolean isTimePast(final int day, final int hour, final int minute) {
        try {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so 1 is added before the value is parsed with the "MM"
            // pattern.
            int month = calendar.get(Calendar.MONTH) + 1;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
            StringBuilder builder = new StringBuilder();
            builder.append(year).append(".").append(month).append(".").append(day);
            builder.append(".").append(hour).append(".").append(minute).append(".0"); // 精确到秒
            // The numbers are not zero-padded, e.g. "9" for the hour. SimpleDateFormat still
            // parses them, because the dot separators delimit each numeric field.
            Date triggerTime = dateFormat.parse(builder.toString());
            // Seconds are fixed at 0, so a target in the current minute already counts as past
            // unless now is exactly on second 0.
            timeDifference = triggerTime.getTime() - System.currentTimeMillis();
            if (timeDifference < 0) {
                // 已过
                return true;
            }
        } catch (Exception e) {
            // Exceptions are only printed, and the method then reports the time as not past.
            e.printStackTrace();
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setAlarmOnKitkat(final AlarmManager am, final long timeMillis, final PendingIntent pi) {
        am.setExact(AlarmManager.RTC_WAKEUP, timeMillis, pi);
    }

    private void setAlarmUnderKitkat(final AlarmManager am, final long timeMillis, final PendingIntent pi) {
        am.set(AlarmManager.RTC_WAKEUP, timeMillis, pi);
    }

    private void setupAlarm(final NotificationInfo info, final long timeDiff) {
        // The same title, message, hour and minute always give the same id. Rescheduling an
        // identical notification therefore reuses the request code, and with FLAG_UPDATE_CURRENT
        // it replaces the earlier alarm instead of adding a second one. The int sum may wrap and
        // become negative.
        int alarmId = info.getTitle().hashCode() + info.getMessage().hashCode() + String.valueOf(info.getTriggerHour()).hashCode() + String.valueOf(info.getTriggerMinute()).hashCode();
        AlarmManager am = (AlarmManager) sContext.getSystemService(Context.ALARM_SERVICE);
        // timeDiff is relative, so it is turned into wall-clock time for RTC_WAKEUP, which wakes
        // the device at that moment.
        long triggerTime = System.currentTimeMillis() + timeDiff;
        Intent intent = new Intent(sContext, TimerNotificationReceiver.class);
        // The action must match the one cancelAllNotifications rebuilds. PendingIntent matching
        // compares the action, the component and the request code, but not the extras.
        intent.setAction("com.snail.pushservice.TIMER_NOTIFICATION");

        intent.putExtra(TimerNotificationReceiver.ALARM_ID, alarmId);
        intent.putExtra(TimerNotificationReceiver.TITLE, info.getTitle());
        intent.putExtra(TimerNotificationReceiver.MESSAGE, info.getMessage());
        intent.putExtra(TimerNotificationReceiver.SMALL_ICON, info.getSmallIcon());
        intent.putExtra(TimerNotificationReceiver.LARGE_ICON, info.getLargeIcon());
        intent.putExtra(TimerNotificationReceiver.NEXT_TRIGGER_HOUR, info.getNextTriggerHour());
        intent.putExtra(TimerNotificationReceiver.NEXT_TRIGGER_MINUTE, info.getNextTriggerMinute());
        intent.putExtra(TimerNotificationReceiver.NEXT_TRIGGER_DAY_OF_WEEK, info.getNextTriggerDayOfWeek());
        intent.putExtra(TimerNotificationReceiver.IS_LOOP, info.isLoop());

        LogUtil.d(TAG, "alarm id is " + alarmId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(sContext, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (!AndroidVersion.hasKitkat()) {
            setAlarmUnderKitkat(am, triggerTime, pendingIntent);
        } else {
            setAlarmOnKitkat(am, triggerTime, pendingIntent);
        }

        // 保存闹钟唯一标识符
        try {
            String alarmIDs = ShareUtil.read(TimerNotificationReceiver.ALARM_ID_IN_SHARE, "");
            // The ids are stored as a comma-terminated list such as "12,345,". Prefixing "," puts
            // commas around every id, so looking for 45 searches ",12,345," for ",45," and finds
            // no false match inside 345.
            if (!("," + alarmIDs).contains("," + alarmId + ",")) {
                ShareUtil.save(TimerNotificationReceiver.ALARM_ID_IN_SHARE, alarmIDs + alarmId + ",");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
            // On any failure the stored list is cleared rather than left partly written.
            ShareUtil.clear(TimerNotificationReceiver.ALARM_ID_IN_SHARE);
        }
    }

    /**
     * call this methods never cares about whether alarm will be triggered
     */
    public void cancelAllNotifications() {
        try {
            AlarmManager am = (AlarmManager) sContext.getSystemService(Context.ALARM_SERVICE);
            String alarmIDs = ShareUtil.read(TimerNotificationReceiver.ALARM_ID_IN_SHARE, "");
            if (!TextUtils.isEmpty(alarmIDs)) {
                // split drops the trailing empty string, so "12,345," yields exactly two ids.
                String[] ids = alarmIDs.split(",");
                if (ids.length > 0) {
                    for (String id : ids) {
                        Intent intent = new Intent(sContext, TimerNotificationReceiver.class);
                        intent.setAction("com.snail.pushservice.TIMER_NOTIFICATION");
                        // This intent has no extras but still matches the scheduled one, because
                        // extras are ignored when PendingIntents are matched. FLAG_UPDATE_CURRENT
                        // returns that existing PendingIntent, so am.cancel removes the alarm.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(sContext, Integer.parseInt(id), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        am.cancel(pendingIntent);
                    }
                    // The list is cleared only after every id has been cancelled. A non-numeric id
                    // throws in parseInt, and the catch block then clears the list instead.
                    ShareUtil.clear(TimerNotificationReceiver.ALARM_ID_IN_SHARE);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
            ShareUtil.clear(TimerNotificationReceiver.ALARM_ID_IN_SHARE);
        }
    }

    /**
     * @param minutes
     */
    public void notifyAfterMinutes(final int minutes) {
        // A zero or negative count schedules nothing.
        if (minutes <= 0) {
            return;
        }

        LogUtil.d(TAG, "notification will be triggered in " + minutes + " minutes");
        // minutes * 60 * 1000L is long arithmetic, so the product fits for any int minutes.
        long triggerTimeInAlarm = System.currentTimeMillis() + minutes * 60 * 1000L;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(triggerTimeInAlarm);
        // The target hour and minute feed only the alarm id. This alarm does not loop, so the
        // next-trigger fields stay 0.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        NotificationInfo notificationInfo = new NotificationInfo(mSmallIcon, mLargeIcon, mTitle, mMessage, false);
        notificationInfo.setTriggerTime(hour, minute);
        setupAlarm(notificationInfo, minutes * 60 * 1000L);
    }

    /**
     * 在今天指定的时间点通知一次
     *
     * @param hour
     * @param minute
     */
    public void notifyAt(int hour, int minute) {
        // Day 0 selects today. If hour:minute has already passed, calculateTriggerTime adds one
        // day, so the notification is scheduled for the next day rather than skipped.
        long notificationTimeDifference = calculateTriggerTime(0, hour, minute);
        if (notificationTimeDifference <= 0) {
            return;
        }

        LogUtil.d(TAG, "notification will be triggered in " + notificationTimeDifference / 1000 + " seconds");
        NotificationInfo notificationInfo = new NotificationInfo(mSmallIcon, mLargeIcon, mTitle, mMessage, false);
        notificationInfo.setTriggerTime(hour, minute);
        setupAlarm(notificationInfo, notificationTimeDifference);
    }

    /**
     * 每天在指定的时间点通知
     *
     * @param hour
     * @param minute
     */
    public void notifyEverydayAt(final int hour, final int minute) {
        long notificationTimeDifference = calculateTriggerTime(0, hour, minute);
        if (notificationTimeDifference <= 0) {
            return;
        }

        LogUtil.d(TAG, "notification will be triggered in " + notificationTimeDifference / 1000 + " seconds");
        NotificationInfo notificationInfo = new NotificationInfo(mSmallIcon, mLargeIcon, mTitle, mMessage, true);
        notificationInfo.setTriggerTime(hour, minute);
        // A day of week of -1 tells the receiver to repeat daily, since it checks for != -1, and
        // makes calculateTriggerTime use today's date.
        notificationInfo.setTriggerTimeForNextTime(-1, hour, minute);
        setupAlarm(notificationInfo, notificationTimeDifference);
    }

    /**
     * 每周在指定的星期和时间点通知
     *
     * @param dayOfWeek 星期
     * @param hour      点
     * @param minute    分
     */
    public void notifyWeeklyAt(final int dayOfWeek, final int hour, final int minute) {
        // dayOfWeek is expected in the Calendar range 1 (Sunday) to 7 (Saturday). calculateDay
        // picks the next such day, which may be today.
        long notificationTimeDifference = calculateTriggerTime(dayOfWeek, hour, minute);
        if (notificationTimeDifference <= 0) {
            return;
        }

        LogUtil.d(TAG, "notification will be triggered in " + notificationTimeDifference / 1000 + " seconds");
        NotificationInfo notificationInfo = new NotificationInfo(mSmallIcon, mLargeIcon, mTitle, mMessage, true);
        notificationInfo.setTriggerTime(hour, minute);
        notificationInfo.setTriggerTimeForNextTime(dayOfWeek, hour, minute);
        setupAlarm(notificationInfo, notificationTimeDifference);
    }

    /**
     * 通知数据结构
     */
    public class NotificationInfo {
        private int largeIcon;
        private String message;
        /**
         * Stays 0 unless setTriggerTimeForNextTime is called, as only the repeating schedules do.
         */
        private int nextTriggerDayOfWeek;
        private int nextTriggerHour;
        private int nextTriggerMinute;
        private int smallIcon;
        private String title;
        private int triggerHour;
        private int triggerMinute;

        private boolean isLoop = false;

        public NotificationInfo(int smallIcon, int largeIcon, String title, String message, boolean isLoop) {
            this.smallIcon = smallIcon;
            this.largeIcon = largeIcon;
            this.title = title;
            this.message = message;
            this.isLoop = isLoop;
        }

        public int getLargeIcon() {
            return largeIcon;
        }

        public String getMessage() {
            return message;
        }

        public int getNextTriggerDayOfWeek() {
            return nextTriggerDayOfWeek;
        }

        public int getNextTriggerHour() {
            return nextTriggerHour;
        }

        public int getNextTriggerMinute() {
            return nextTriggerMinute;
        }

        public int getSmallIcon() {
            return smallIcon;
        }

        public String getTitle() {
            return title;
        }

        public int getTriggerHour() {
            return triggerHour;
        }

        public int getTriggerMinute() {
            return triggerMinute;
        }

        public boolean isLoop() {
            return isLoop;
        }

        public void setTriggerTime(int triggerHour, int triggerMinute) {
            this.triggerHour = triggerHour;
            this.triggerMinute = triggerMinute;
        }

        public void setTriggerTimeForNextTime(int dayOfWeek, int hour, int minute) {
            this.nextTriggerDayOfWeek = dayOfWeek;
            this.nextTriggerHour = hour;
            this.nextTriggerMinute = minute;
        }
    }

    /**
     * 设置参数，供定时通知使用
     *
     * @param smallIcon 小图标，在通知条上和信息栏中一起显示
     * @param largeIcon 大图标，在信息显示栏中显示
     * @param title     标题，在信息显示栏中显示
     * @param message   信息，在信息显示栏中显示
     */
    @Deprecated
    public void setNotification(final int smallIcon, final int largeIcon, final String title, final String message) {
        mSmallIcon = smallIcon;
        mLargeIcon = largeIcon;
        mTitle = title;
        mMessage = message;
    }

    /**
     * 设置参数，供定时通知使用
     *
     * @param smallIcon 小图标，在通知条上和信息栏中一起显示
     * @param title     标题，在信息显示栏中显示
     * @param message   信息，在信息显示栏中显示
     */
    @Deprecated
    public void setNotification(final int smallIcon, final String title, final String message) {
        mSmallIcon = smallIcon;
        // A large icon of 0 makes the receiver leave out the large icon.
        mLargeIcon = 0;
        mTitle = title;
        mMessage = message;
    }

    public void setNotification(final String title, final String message) {
        mTitle = title;
        mMessage = message;
        // Looks up the drawables named "notification" and "notification_large" through CommonUtil,
        // using the SDK context.
        mSmallIcon = CommonUtil.getResId("notification", "drawable");
        mLargeIcon = CommonUtil.getResId("notification_large", "drawable");
    }

    /**
     * Package-private overload that the receiver uses when rescheduling. It resolves the same
     * drawables against the context it is given instead of the SDK context.
     */
    void setNotification(final Context context, final String title, final String message) {
        mTitle = title;
        mMessage = message;
        mSmallIcon = CommonUtil.getResId(context, "notification", "drawable");
        mLargeIcon = CommonUtil.getResId(context, "notification_large", "drawable");
    }
}
