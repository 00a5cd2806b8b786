/*
 * Delivers forwarded push messages to the HandlerCallback. matchesIntent accepts intents with a
 * fixed action and command, and parseIntent reads the message from a string extra through
 * MessageParser. When that extra is empty, parseIntent reads a MessageV3 parcel instead. process
 * passes the result to dispatchMessage. Unlike the other two handlers here, this class calls
 * neither onMessageHandled nor any stats reporting itself.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.impl.MessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;

public class ForwardHandler extends MessageHandler {
    public ForwardHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    protected void process(Object object, NotificationCallback callback) {
        this.dispatchMessage((MessageV3)object, callback);
    }

    @Override
    public int getMessageType() {
        // The type is the single-bit value 1 << 17.
        return 131072;
    }

    protected MessageV3 getMessageFromIntent(Intent intent) {
        String payloadString = intent.getStringExtra(XorStringDecoder.decode("").intern());
        // For example, a non-empty string extra is parsed and the parcel is ignored. An empty or
        // absent one falls back to the parcel, which may be null.
        return (MessageV3)(TextUtils.isEmpty(payloadString)?(MessageV3)intent.getParcelableExtra(XorStringDecoder.decode("").intern()):MessageParser.parse(payloadString));
    }

    protected void dispatchMessage(MessageV3 messageV3, NotificationCallback notificationCallback) {
        // No title or content check is made here; any non-null message reaches the callback, and a
        // missing callback or message does nothing.
        if(this.getCallback() != null && messageV3 != null) {
            this.getCallback().onForwardMessage(this.getContext(), MzPushMessage.fromMessageV3(messageV3));
        }
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        String tag = XorStringDecoder.decode("").intern();
        String data = XorStringDecoder.decode("").intern();
        DebugLogger.i(tag, data);
        return XorStringDecoder.decode("").intern().equals(intent.getAction())
            && XorStringDecoder.decode("").intern().equals(this.getCommand(intent));
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return this.getMessageFromIntent(intent);
    }
}
