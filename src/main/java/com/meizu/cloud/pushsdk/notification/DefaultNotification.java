package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

public class DefaultNotification extends NotificationBuilderBase {

    public DefaultNotification(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }
}
