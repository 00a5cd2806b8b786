/*
 * Delivers pass-through push messages to the app and tracks their receipt. matchesIntent accepts
 * an intent by its action, its command and its message text. parseThroughMessage copies the text
 * and the task, device, sequence, timestamp and package extras into a MessageV3, or hands one
 * special action straight to the callback and returns null. process gives the text to onMessage
 * twice, once plain and once with encoded tracking info. reportHandled sends a receive event to
 * StatsReporter. Both process and reportReceive ignore a null message, so the special action
 * produces no delivery and no report.
 */
package com.meizu.cloud.pushsdk.handler.a;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.impl.MessageHandler;
import com.meizu.cloud.pushsdk.handler.info.TrackingInfo;
import com.meizu.cloud.pushsdk.util.StatsReporter;

public class LegacyThroughMessageHandler extends MessageHandler {

    public LegacyThroughMessageHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getMessageType() {
        // Type code 8.
        return 8;
    }

    protected void process(MessageV3 sysMessage, NotificationCallback notificationCallback) {
        // A null message, which parseThroughMessage returns for its special action, or an empty
        // text skips both callbacks.
        if (getCallback() != null && sysMessage != null && !TextUtils.isEmpty(sysMessage.getThroughMessage())) {
            getCallback().onMessage(getContext(), sysMessage.getThroughMessage());
            // The builder's setters receive the task id, sequence id, push timestamp and device id
            // in that order, and the built object is passed on as an encoded string.
            getCallback().onMessage(getContext(), sysMessage.getThroughMessage(),
                    TrackingInfo.builder()
                            .setAppId(sysMessage.getTaskId())
                            .setPackageName(sysMessage.getSeqId())
                            .setSdkVersion(sysMessage.getPushTimestamp())
                            .setExtraInfo(sysMessage.getDeviceId())
                            .build().toEncodedString());
        }
    }

    @Override
    protected void process(Object message, NotificationCallback notificationCallback) {
        process((MessageV3) message, notificationCallback);
    }

    @Override
    protected void reportHandled(Object message) {
        reportReceive((MessageV3) message);
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        DebugLogger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        // A failed package check rejects the intent before any action is tested.
        if(!checkCondition(1, getPackageName(intent))) {
            return false;
        }
        if (XorStringDecoder.decode("").intern().equals(intent.getAction())) {
            String messageKey = XorStringDecoder.decode("").intern();
            // When the action matches, an intent whose command equals this key is accepted
            // outright.
            if (messageKey.equals(getCommand(intent))) {
                return true;
            } else if (TextUtils.isEmpty(getCommand(intent))) {
                // The same key names the extra that holds the through message
                String throughMessage = intent.getStringExtra(messageKey);
                // A non-empty message with no command is accepted only when shouldHandle returns
                // false for it.
                if (!TextUtils.isEmpty(throughMessage) && !shouldHandle(throughMessage)) {
                    return true;
                }
            }
        }
        // This line is reached whenever the earlier tests did not accept the intent, and the
        // result then depends only on whether the action equals this further constant.
        return XorStringDecoder.decode("").intern().equals(intent.getAction());
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return parseThroughMessage(intent);
    }

    protected void reportReceive(MessageV3 message) {
        // Receipt is tracked only when the device id and task id are both non-empty; otherwise
        // nothing is sent.
        if (message != null && !TextUtils.isEmpty(message.getDeviceId())
                && !TextUtils.isEmpty(message.getTaskId())) {
            // Prefer the package taken from the through message, else the upload package
            String packageName = getMessagePackageName(message.getThroughMessage());
            if (!TextUtils.isEmpty(packageName)) {
                StatsReporter.trackReceive(getContext(), packageName, message.getDeviceId(),
                        message.getTaskId(), message.getSeqId(), message.getPushTimestamp());
            } else {
                StatsReporter.trackReceive(getContext(), message.getUploadDataPackageName(), message.getDeviceId(),
                        message.getTaskId(), message.getSeqId(), message.getPushTimestamp());
            }
        }
    }

    protected MessageV3 parseThroughMessage(Intent intent) {
        MessageV3 messageV3 = new MessageV3();
        if (XorStringDecoder.decode("").intern().equals(intent.getAction())) {
            // This action is handed to the callback and yields no message
            getCallback().onMessage(getContext(), intent);
            return null;
        }
        // The text stays null when the extra is missing, and process then skips delivery.
        messageV3.setThroughMessage(intent.getStringExtra(XorStringDecoder.decode("").intern()));
        messageV3.setTaskId(getTaskId(intent));
        messageV3.setDeviceId(getDeviceId(intent));
        messageV3.setSeqId(getSeqId(intent));
        messageV3.setPushTimestamp(getPushTimestamp(intent));
        // The intent's package becomes the upload package, which reportReceive falls back on when
        // the text yields no package name.
        messageV3.setUploadDataPackageName(getPackageName(intent));
        return messageV3;
    }
}
