/*
 * Builds notifications that differ from NotificationBuilderBase only in applyStyle, which sets the
 * style that the inherited pictureStyle returns for the message.
 */
package com.meizu.cloud.pushsdk.notification;

import android.app.Notification;
import android.content.Context;

import com.meizu.cloud.pushsdk.handler.MessageV3;

public class PureePictureNotification extends NotificationBuilderBase {

    public PureePictureNotification(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }

    @Override
    protected void applyStyle(Notification.Builder builder, MessageV3 message) {
        builder.setStyle(pictureStyle(message));
    }
}
