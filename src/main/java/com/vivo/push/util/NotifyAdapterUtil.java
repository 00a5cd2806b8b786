/*
 * notify registers the client's channel and posts one notification under a fixed tag, using the
 * item's title and content. cancelNotify removes every shown notification with that tag, and
 * repealNotifyById removes the one with a given id. Matching on the tag leaves the app's other
 * notifications alone.
 */
package com.vivo.push.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.service.notification.StatusBarNotification;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.model.InsideNotificationItem;

/**
 * Posts, withdraws and cancels the client's notifications; they carry the client's tag and channel.
 */
public final class NotifyAdapterUtil {
    private NotifyAdapterUtil() {
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void notify(Context context, InsideNotificationItem item, long notifyId, Bitmap icon, Bitmap picture) {
        NotificationManager manager = manager(context);
        String channelId = XorStringDecoder.decode("").intern();
        // Runs on every post; creating a channel that already exists does not reset the user's
        // settings for it, so repeated calls are harmless.
        manager.createNotificationChannel(new NotificationChannel(channelId, context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(item.getTitle())
                .setContentText(item.getContent())
                .setLargeIcon(icon)
                .setAutoCancel(true);
        // Without a picture the notification stays a plain one; a null icon leaves out the large
        // icon.
        if (picture != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(picture));
        }
        // The long id is cut to its low 32 bits, so 4294967297 becomes 1. repealNotifyById casts
        // the same way, so its ids match.
        manager.notify(XorStringDecoder.decode("").intern(), (int) notifyId, builder.build());
    }

    public static void cancelNotify(Context context) {
        NotificationManager manager = manager(context);
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            if (XorStringDecoder.decode("").intern().equals(shown.getTag())) {
                manager.cancel(shown.getTag(), shown.getId());
            }
        }
    }

    public static boolean repealNotifyById(Context context, long notifyId) {
        NotificationManager manager = manager(context);
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            if (shown.getId() == (int) notifyId && XorStringDecoder.decode("").intern().equals(shown.getTag())) {
                manager.cancel(shown.getTag(), shown.getId());
                return true;
            }
        }
        return false;
    }
}
