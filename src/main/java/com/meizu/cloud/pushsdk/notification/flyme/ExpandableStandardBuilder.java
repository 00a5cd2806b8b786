/*
 * Adds nothing to NotificationBuilderBase: it only forwards the context and settings, so the base
 * class decides the whole notification.
 */
package com.meizu.cloud.pushsdk.notification.flyme;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.NotificationBuilderBase;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

public class ExpandableStandardBuilder extends NotificationBuilderBase {

    public ExpandableStandardBuilder(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }
}
