/*
 * Handles notification push intents and reports when they are shown and dismissed. matchesIntent
 * accepts an intent only when checkCondition passes for its package and both its action and its
 * command equal decoded constants. parseIntent then rebuilds a MessageV3 from the serialized
 * MPushMessage extra. showNotification hands that message to the notification callback and
 * announces its arrival, while reportHandled and cancelMessage send the same message to the show
 * and dismiss statistics reporters.
 */
package com.meizu.cloud.pushsdk.handler.a;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.handler.impl.NotificationMessageHandler;
import com.meizu.cloud.pushsdk.util.StatsReporter;

public class LegacyNotificationHandler extends NotificationMessageHandler {

    public LegacyNotificationHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getMessageType() {
        // Type code for this handler; the handlers alongside it return 8, 16 and 32, so the four
        // codes are distinct powers of two.
        return 2;
    }

    @Override
    protected void showNotification(MessageV3 messageV3, NotificationCallback notificationCallback) {
        // Without a notification callback nothing is displayed and no arrival is announced.
        if (notificationCallback != null) {
            notificationCallback.show(messageV3);
            // The handler callback receives a MzPushMessage converted from the same MessageV3 that
            // was just shown.
            getCallback().onNotificationArrived(getContext(), MzPushMessage.fromMessageV3(messageV3));
        }
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        DebugLogger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        String packageName = getPackageName(intent);
        // This handler passes 0 here, where the through-message handler passes 1.
        if (!checkCondition(0, packageName)) {
            return false;
        }
        // The command is read only after the action matches, and a mismatch on either one yields
        // false.
        if (XorStringDecoder.decode("").intern().equals(intent.getAction())) {
            if (XorStringDecoder.decode("").intern().equals(getCommand(intent))) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void reportHandled(Object messageV3) {
        // The cast holds because parseIntent returns the MessageV3 built by
        // parseMessageFromIntent.
        reportDisplayed((MessageV3) messageV3);
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return parseMessageFromIntent(intent);
    }

    @Override
    protected void cancelMessage(Object messageV3) {
        // Cancelling reports a dismissal with the same fields that the show report uses.
        reportDismissed((MessageV3) messageV3);
    }

    @Override
    protected void reportDisplayed(MessageV3 messageV3) {
        StatsReporter.reportNotificationShow(getContext(), messageV3.getUploadDataPackageName(), messageV3.getDeviceId(),
                messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp(),
                messageV3.getDelayedReportMillis());
    }

    @Override
    protected void reportDismissed(MessageV3 messageV3) {
        StatsReporter.reportNotificationDismiss(getContext(), messageV3.getUploadDataPackageName(), messageV3.getDeviceId(),
                messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp(),
                messageV3.getDelayedReportMillis());
    }

    @Override
    protected MessageV3 parseMessageFromIntent(Intent intent) {
        // The intent must carry this extra as an MPushMessage, because the cast and the getTaskId
        // call assume it is present.
        MPushMessage mPushMessage = (MPushMessage) intent.getSerializableExtra(XorStringDecoder.decode("").intern());
        return MessageV3.parse(getPackageName(intent), getDeviceId(intent), mPushMessage.getTaskId(), mPushMessage);
    }
}
