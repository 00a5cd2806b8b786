/*
 * Routes intents that carry a plain text message to the callback's onMessage. matchesIntent
 * accepts an intent only when its action and command equal two fixed values. parseIntent reads the
 * text from one string extra, and process forwards that text unchanged.
 */
package com.meizu.cloud.pushsdk.handler.status;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.impl.MessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;

public class StringHandler extends MessageHandler {

    public StringHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        DebugLogger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        String action = intent.getAction();
        // A null action or a different command falls through to false.
        if (XorStringDecoder.decode("").intern().equals(action)) {
            String command = getCommand(intent);
            if(XorStringDecoder.decode("").intern().equals(command)){
                return true;
            }
        }
        return false;
    }

    @Override
    protected void process(Object message, NotificationCallback nc) {
        String stringMessage = (String) message;
        handleString(stringMessage, nc);
    }

    protected void handleString(String stringMessage, NotificationCallback nc) {
        // When the extra was absent the parsed message is null, and no callback is made.
        if (getCallback() != null && stringMessage != null) {
            getCallback().onMessage(getContext(), stringMessage);
        }
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return parseStatus(intent);
    }

    protected String parseStatus(Intent intent) {
        String message = intent.getStringExtra(XorStringDecoder.decode("").intern());
        return message;
    }

    @Override
    public int getMessageType() {
        // Differs from the message types of the status handlers in these files.
        return 16384;
    }

}
