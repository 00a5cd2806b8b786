/*
 * Turns an intent carrying an unregistration result into an UnRegisterStatus and passes it to the
 * callback's onUnRegisterStatus. matchesIntent accepts only intents whose action and command equal
 * two fixed values. parseStatus reads the status from a text extra through MessageParser or, if
 * that is empty, from a serialized extra. On success it clears the push id stored for this app's
 * package before returning the status.
 */
package com.meizu.cloud.pushsdk.handler.status;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.impl.MessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.platform.message.MessageParser;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.meizu.cloud.pushsdk.util.AdUtils;

public class UnRegisterStatusHandler extends MessageHandler {

    public UnRegisterStatusHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getMessageType() {
        return 1024;
    }

    @Override
    protected void process(Object message, NotificationCallback nc) {
        UnRegisterStatus unRegisterStatus = (UnRegisterStatus) message;
        handleStatus(unRegisterStatus, nc);
    }

    protected void handleStatus(UnRegisterStatus unRegisterStatus, NotificationCallback nc) {
        // Nothing is delivered when there is no callback or the status is null.
        if (getCallback() != null && unRegisterStatus != null) {
            getCallback().onUnRegisterStatus(getContext(), unRegisterStatus);
        }
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        DebugLogger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        String action = intent.getAction();
        // A null action or any other command yields false.
        if (XorStringDecoder.decode("").intern().equals(action)) {
            String command = getCommand(intent);
            if (XorStringDecoder.decode("").intern().equals(command)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return parseStatus(intent);
    }

    protected UnRegisterStatus parseStatus(Intent intent) {
        String content = intent.getStringExtra(XorStringDecoder.decode("").intern());
        UnRegisterStatus unRegisterStatus;
        if (!TextUtils.isEmpty(content)) {
            unRegisterStatus = MessageParser.parseUnRegisterStatus(content);
        } else {
            unRegisterStatus = (UnRegisterStatus) intent.getSerializableExtra(XorStringDecoder.decode("").intern());
        }
        if (unRegisterStatus.isUnRegisterSuccess()) {
            // The push id is overwritten with an empty string rather than removed, and a later
            // registration result with a non-empty push id stores a new one; a failed
            // unregistration leaves it as it was.
            AdUtils.setPushId(getContext(), "", getContext().getPackageName());
        }
        return unRegisterStatus;
    }
}
