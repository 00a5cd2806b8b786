/*
 * Handles advertisement push messages. matchesIntent accepts an intent only when both its action
 * and its command equal fixed strings. parseIntent then reads a MessageV3 parcel from an extra,
 * and process passes that message to handleAdvertisement. handleAdvertisement records the ad
 * package time and an advertisement stat, notifies the HandlerCallback only when the title and
 * content are both non-empty, and then calls onMessageHandled. The reportHandled override sends a
 * separate receive stat for the same message.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.impl.MessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.AdUtils;
import com.meizu.cloud.pushsdk.util.StatsReporter;

public class AdvertisementMessageHandler extends MessageHandler {
    private Context context;

    public AdvertisementMessageHandler(Context context, HandlerCallback callback) {
        super(context, callback);
        this.context = context;
    }

    @Override
    protected void process(Object object, NotificationCallback callback) {
        // The cast relies on parseIntent having produced a MessageV3; a null result passes through
        // and handleAdvertisement ignores it.
        this.handleAdvertisement((MessageV3) object, callback);
    }

    protected void handleAdvertisement(MessageV3 messageV3, NotificationCallback callback) {
        if (messageV3 != null) {
            // Stats are reported before the title and content check, so a message with an empty
            // title or content is still tracked.
            this.reportAdvertisement(messageV3);
            if (!TextUtils.isEmpty(messageV3.getTitle()) && !TextUtils.isEmpty(messageV3.getContent())) {
                if (this.getCallback() != null) {
                    this.getCallback().onAdvertisementMessage(this.getContext(), MzPushMessage.fromMessageV3(messageV3));
                }
            }

            // onMessageHandled runs for every non-null message, whether or not the callback fired.
            this.onMessageHandled(this.context, messageV3);
        }
    }

    @Override
    protected void reportHandled(Object object) {
        MessageV3 message = (MessageV3) object;
        this.reportReceive(message);
    }

    protected void reportReceive(MessageV3 messageV3) {
        // The receive stat is keyed by the upload-data package name, not by the ad package used in
        // reportAdvertisement.
        StatsReporter.trackReceive(this.getContext(), messageV3.getUploadDataPackageName(), messageV3.getDeviceId(), messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp());
    }

    @Override
    public int getMessageType() {
        // The type is the single-bit value 1 << 20, distinct from the click (1 << 6) and forward
        // (1 << 17) handlers in this package.
        return 1048576;
    }

    protected MessageV3 getMessageFromIntent(Intent intent) {
        // Returns null when the extra is absent; the intent itself must be non-null.
        return (MessageV3) intent.getParcelableExtra(XorStringDecoder.decode("").intern());
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        String tag = XorStringDecoder.decode("").intern();
        String message = XorStringDecoder.decode("").intern();
        DebugLogger.i(tag, message);
        // Both checks must pass; getCommand comes from the MessageHandler base class.
        return XorStringDecoder.decode("").intern().equals(intent.getAction())
                && XorStringDecoder.decode("").intern().equals(this.getCommand(intent));
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return getMessageFromIntent(intent);
    }

    private void reportAdvertisement(MessageV3 message) {
        // Nothing is recorded unless the message has an advertisement option with a non-empty ad
        // package. The recorded time uses the ad package, while the stat uses the ad install
        // package.
        if (message.getAdvertisementOption() != null && !TextUtils.isEmpty(message.getAdvertisementOption().getAdPackage())) {
            AdUtils.recordTime(this.context, message.getAdvertisementOption().getAdPackage(), System.currentTimeMillis());
            StatsReporter.trackAdvertisement(this.context, message.getAdvertisementOption().getAdInstallPackage(), message.getDeviceId(),
                    message.getTaskId(), message.getSeqId(), message.getPushTimestamp());
        }
    }
}
