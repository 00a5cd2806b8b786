/*
 * Process-wide singleton that lazily builds one PendingIntentQueue and one NotificationHelper on
 * the same context, so every handler shares a single instance of each.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushsdk.handler.impl.notification.NotificationHelper;
import com.meizu.cloud.pushsdk.handler.pendingintent.PendingIntentQueue;

/**
 * Holds the push parts shared by the handlers: the queue of notifications waiting for the
 * screen, and the notification helper.
 */
public class NotificationComponents {
    private static NotificationComponents instance;
    private final Context context;
    private PendingIntentQueue pendingIntentQueue;
    private NotificationHelper notificationHelper;

    private NotificationComponents(Context context) {
        // The application context is kept when there is one, so the singleton does not hold on to
        // an activity or service; only the context of the first getInstance call is ever used.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized NotificationComponents getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationComponents(context);
        }
        return instance;
    }

    /**
     * Synchronised on the instance so two threads cannot each build their own queue.
     */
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
