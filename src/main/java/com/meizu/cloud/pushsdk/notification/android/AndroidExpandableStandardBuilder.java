/*
 * Adds nothing to NotificationBuilderBase: it only forwards the context and settings to the base
 * class, so the notification keeps whatever style the base class gives it.
 */
package com.meizu.cloud.pushsdk.notification.android;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.NotificationBuilderBase;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

public class AndroidExpandableStandardBuilder extends NotificationBuilderBase {

    public AndroidExpandableStandardBuilder(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }
}
