/*
 * Notification builder that differs from NotificationBuilderBase only in applyStyle, where it sets
 * the builder's style to whatever the inherited pictureStyle returns for the message; the picture
 * and video builders make this same choice.
 */
package com.meizu.cloud.pushsdk.notification.android;

import android.content.Context;
import android.app.Notification;

import com.meizu.cloud.pushsdk.handler.MessageV3;

import com.meizu.cloud.pushsdk.notification.NotificationBuilderBase;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

public class AndroidExpandablePicBuilder extends NotificationBuilderBase {

    public AndroidExpandablePicBuilder(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }

    @Override
    protected void applyStyle(Notification.Builder builder, MessageV3 message) {
        builder.setStyle(pictureStyle(message));
    }
}
