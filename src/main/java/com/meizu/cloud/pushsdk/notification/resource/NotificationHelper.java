/*
 * Cancels notifications through the system NotificationManager: all at once, by package, by id or
 * by tag; every method returns quietly when the service is unavailable.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

/**
 * Cancels the notifications that this app has posted.
 */
public class NotificationHelper {

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * cancelAll removes every notification this app posted, with no package filter.
     */
    public static void clearAllCompat(Context context) {
        NotificationManager manager = manager(context);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    public static void clearAll(Context context, String packageName) {
        NotificationManager manager = manager(context);
        if (manager == null) {
            return;
        }
        // getActiveNotifications requires API 23. A null packageName cancels every active
        // notification; otherwise only those whose package matches are cancelled. Cancelling needs
        // both tag and id, because a tagged notification is not removed by its id alone.
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
            if (packageName == null || packageName.equals(notification.getPackageName())) {
                manager.cancel(notification.getTag(), notification.getId());
            }
        }
    }

    /**
     * packageName is not used; this cancels only the notification with this id and no tag.
     */
    public static void clearById(Context context, String packageName, int id) {
        NotificationManager manager = manager(context);
        if (manager != null) {
            manager.cancel(id);
        }
    }

    public static void clearByLabel(Context context, String packageName, String label) {
        NotificationManager manager = manager(context);
        if (manager == null) {
            return;
        }
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
            // A null label throws a NullPointerException here; otherwise every active notification
            // with this tag is cancelled, whatever its id.
            if (label.equals(notification.getTag())) {
                manager.cancel(label, notification.getId());
            }
        }
    }
}
