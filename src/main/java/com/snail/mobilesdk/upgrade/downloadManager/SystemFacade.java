package com.snail.mobilesdk.upgrade.downloadManager;

import android.app.Notification;

/**
 * The system services the download engine touches, kept behind one interface.
 */
public interface SystemFacade {
    /**
     * Cancel the notification posted under this download id.
     */
    void cancelNotification(long id);

    /**
     * Cancel every notification the download engine posted.
     */
    void cancelAllNotifications();

    /**
     * Post a notification under the download id.
     */
    void postNotification(long id, Notification notification);

    /**
     * @return the current time in milliseconds
     */
    long currentTimeMillis();
}
