/*
 * Implements SystemFacade as a lazily built singleton whose clock is the system wall clock. Every
 * notification call looks up the NotificationManager from MobileSDK's context, so that context
 * must be set before the first notification.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.snail.mobilesdk.core.MobileSDK;

/**
 * SystemFacade on the NotificationManager of the SDK's context.
 */
public class RealSystemFacade implements SystemFacade {
    private static RealSystemFacade sInstance;

    private RealSystemFacade() {
    }

    public static synchronized RealSystemFacade getInstance() {
        if (sInstance == null) {
            sInstance = new RealSystemFacade();
        }
        return sInstance;
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) MobileSDK.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void cancelNotification(long id) {
        // The long download id is narrowed to int, the id type NotificationManager takes, so
        // posting and cancelling with one id reach the same notification.
        getNotificationManager().cancel((int) id);
    }

    @Override
    public void cancelAllNotifications() {
        getNotificationManager().cancelAll();
    }

    @Override
    public void postNotification(long id, Notification notification) {
        getNotificationManager().notify((int) id, notification);
    }

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
