/*
 * Callback contract between the message handlers and the app: MessageDispatcher gives the same
 * instance to every handler, and whichever handler takes an intent calls the method for its kind
 * of event. The methods cover messages in four forms, forwarded and advertisement messages,
 * notification arrival and click, registration results, and the status replies for switch, tag and
 * alias requests.
 */
package com.meizu.cloud.pushsdk.handler;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/**
 * The app's receiver of push events.
 */
public interface HandlerCallback {
    void onMessage(Context context, String message);

    void onMessage(Context context, String message, String platformExtra);

    void onMessage(Context context, Intent intent);

    void onMessage(Context context, MzPushMessage message);

    void onForwardMessage(Context context, MzPushMessage message);

    void onAdvertisementMessage(Context context, MzPushMessage message);

    void onNotificationArrived(Context context, MzPushMessage message);

    void onNotificationClicked(Context context, MzPushMessage message);

    void onRegister(Context context, String pushId);

    void onUnRegister(Context context, boolean success);

    void onRegisterStatus(Context context, RegisterStatus status);

    void onUnRegisterStatus(Context context, UnRegisterStatus status);

    void onSwitchStatus(Context context, PushSwitchStatus status);

    void onSubTagsStatus(Context context, SubTagsStatus status);

    void onSubAliasStatus(Context context, SubAliasStatus status);

    void updateNotificationBuilder(PushNotificationBuilder builder);
}
