package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushsdk.handler.impl.notification.NotificationHelper;
import com.meizu.cloud.pushsdk.handler.pendingintent.PendingIntentQueue;

/**
 * Holds the push parts shared by the handlers: the queue of notifications waiting for the
 * screen, and the notification helper.
 */
public class PushManager2 {
    private static PushManager2 instance;
    private final Context context;
    private PendingIntentQueue pendingIntentQueue;
    private NotificationHelper notificationHelper;

    private PushManager2(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager2(context);
        }
        return instance;
    }

    public synchronized PendingIntentQueue getPendingIntentQueue() {
        if (pendingIntentQueue == null) {
            pendingIntentQueue = new PendingIntentQueue(context);
        }
        return pendingIntentQueue;
    }

    public synchronized NotificationHelper getNotificationHelper() {
        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper(context);
        }
        return notificationHelper;
    }
}
