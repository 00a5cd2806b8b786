/*
 * Handles push intents whose action and command match its constants. It reads a MessageV3 from an
 * extra, shows it through a NotificationCallback and tells the HandlerCallback it arrived. The
 * Object-typed NotificationMessageHandler hooks cast to MessageV3 and forward to the typed
 * overloads. Cancelling a message sends a StatsReporter record for it, and the display status is 0
 * for every message.
 */
package com.meizu.cloud.pushsdk.handler.pendingintent;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.impl.NotificationMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.StatsReporter;

public class ShowHandler extends NotificationMessageHandler {

    public ShowHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getMessageType() {
        return 8192;
    }

    /**
     * With a null callback nothing is shown and onNotificationArrived is not called. Otherwise the
     * notification is shown first, then the arrival callback receives an MzPushMessage converted
     * from the same message.
     */
    @Override
    protected void showNotification(MessageV3 message, NotificationCallback callback) {
        if (callback != null) {
            callback.show(message);
            getCallback().onNotificationArrived(getContext(), MzPushMessage.fromMessageV3(message));
        }
    }

    /**
     * True only when both the action and the command from getCommand equal their constants; a null
     * action returns false.
     */
    @Override
    public boolean matchesIntent(Intent intent) {
        DebugLogger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        String action = intent.getAction();
        if(XorStringDecoder.decode("").intern().equals(action)){
            String type = getCommand(intent);
            if (XorStringDecoder.decode("").intern().equals(type)) {
                return  true;
            }
        }
        return false;
    }

    @Override
    protected void reportHandled(Object message) {
        reportDisplayed((MessageV3) message);
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return parseMessageFromIntent(intent);
    }

    /**
     * Routes cancellation to reportDismissed, the only hook here that writes a stats record.
     */
    @Override
    protected void cancelMessage(Object message) {
        reportDismissed((MessageV3) message);
    }

    @Override
    protected int getDisplayStatus(Object message) {
        return getDisplayStatus((MessageV3) message);
    }

    @Override
    protected void reportDisplayed(MessageV3 message) {
        DebugLogger.e(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
    }

    @Override
    protected void reportDismissed(MessageV3 message) {
        StatsReporter.report(getContext(),message.getUploadDataPackageName(), message.getDeviceId(), message
                .getTaskId(),message.getSeqId(),message.getPushTimestamp(), message.getDelayedReportMillis());
    }

    @Override
    protected int getDisplayStatus(MessageV3 message) {
       return 0;
    }

    /**
     * Reads the message parcel from the intent; an intent without that extra yields null.
     */
    @Override
    protected MessageV3 parseMessageFromIntent(Intent intent) {
        return (MessageV3) intent.getParcelableExtra(XorStringDecoder.decode("").intern());
    }
}
