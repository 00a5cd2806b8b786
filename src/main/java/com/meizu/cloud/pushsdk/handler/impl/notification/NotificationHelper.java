package com.meizu.cloud.pushsdk.handler.impl.notification;

import android.content.Context;

/**
 * Cancels one of the app's notifications by id.
 */
public class NotificationHelper {
    private final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public void cancelNotification(int id) {
        com.meizu.cloud.pushsdk.notification.resource.NotificationHelper.clearById(context, context.getPackageName(), id);
    }
}
