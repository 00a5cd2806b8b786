/*
 * Handles one kind of push message that arrives as an intent. The intent is matched by its action
 * and command, and a parcelled MessageV3 is read from one extra. The registered callback gets a
 * converted MzPushMessage, and then the inherited prepare and process steps run on the same
 * message. reportHandled sends delivery stats built from the message's own identifiers. The casts
 * in process and reportHandled expect the object produced by parseIntent.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.impl.MessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.StatsReporter;

public class MessageReportHandler extends MessageHandler {

    /**
     * This context is passed to processMessage, while the callback and the stats reporter use the
     * base class's getContext().
     */
    private Context context;

    public MessageReportHandler(Context context, com.meizu.cloud.pushsdk.handler.HandlerCallback paramHandleCallback) {
        super(context, paramHandleCallback);
        this.context = context;
    }

    @Override
    public int getMessageType() {
        // Fixed type code returned to the dispatcher; each handler in this package returns its own
        // distinct value.
        return 128;
    }

    protected void handleMessage(MessageV3 message, NotificationCallback callBack) {
        // A null message, such as one from an intent without the parcelable extra, stops here, so
        // the callback, prepare and process steps do not run.
        if (message == null) {
            return;
        }
        if (this.getCallback() != null) {
            // The callback is notified before prepareMessage and processMessage run, and it is
            // skipped when no callback is set.
            this.getCallback().onMessage(getContext(), MzPushMessage.fromMessageV3(message));
        }
        this.prepareMessage(message);
        this.processMessage(context, message);
    }

    @Override
    protected void process(Object object, NotificationCallback callBack) {
        // The cast is unchecked, so an object that is not a MessageV3 throws ClassCastException
        // here.
        this.handleMessage((MessageV3) object, callBack);
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        DebugLogger.i(XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern());
        String action = intent.getAction();
        // The command from getCommand is checked only when the action matches; any other action
        // returns false.
        if  (XorStringDecoder.decode("").intern().equals(action)) {
            String type = getCommand(intent);
            return XorStringDecoder.decode("").intern().equals(type);
        }
        return false;
    }

    @Override
    protected void reportHandled(Object object) {
        this.reportMessage((MessageV3) object);
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return this.getMessage(intent);
    }

    protected void reportMessage(MessageV3 message) {
        // Sends five identifiers taken from the message; a null message throws
        // NullPointerException here.
        StatsReporter.reportMessage(this.getContext(),
                message.getUploadDataPackageName(),
                message.getDeviceId(),
                message.getTaskId(),
                message.getSeqId(),
                message.getPushTimestamp());
    }

    protected MessageV3 getMessage(Intent intent) {
        // Returns null when the extra is absent, which handleMessage treats as nothing to do.
        return intent.getParcelableExtra(XorStringDecoder.decode("").intern());
    }

}
