/*
 * Turns an intent carrying push switch settings into a PushSwitchStatus and passes it to the
 * callback's onSwitchStatus. matchesIntent accepts only intents whose action and command equal two
 * fixed values. parseStatus reads the status from a text extra through MessageParser or from a
 * serialized extra. When the status code equals one fixed value, it logs the result and stores the
 * notification and pass-through switch values under the app id read from the intent.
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
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.util.AdUtils;

public class SwitchStatusHandler extends MessageHandler {

    public SwitchStatusHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getMessageType() {
        return 256;
    }

    @Override
    protected void process(Object message, NotificationCallback nc) {
        PushSwitchStatus pushSwitchStatus = (PushSwitchStatus) message;
        handleStatus(pushSwitchStatus, nc);
    }

    protected void handleStatus(PushSwitchStatus pushSwitchStatus, NotificationCallback nc) {
        if (getCallback() != null && pushSwitchStatus != null) {
            getCallback().onSwitchStatus(getContext(), pushSwitchStatus);
        }
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        DebugLogger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        String action = intent.getAction();
        // Both the action and the command must match; otherwise, including a null action, the
        // result is false.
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

    protected PushSwitchStatus parseStatus(Intent intent) {
        String content = intent.getStringExtra(XorStringDecoder.decode("").intern());
        PushSwitchStatus pushSwitchStatus;
        if (!TextUtils.isEmpty(content)) {
            pushSwitchStatus = MessageParser.parseSwitchStatus(content);
        } else {
            pushSwitchStatus = (PushSwitchStatus) intent.getSerializableExtra(XorStringDecoder.decode("").intern());
        }
        String code = pushSwitchStatus.getCode();
        // The switches are saved only for that code; other codes are delivered to the callback
        // without touching stored settings.
        if (XorStringDecoder.decode("").intern().equals(code)) {
            String appId = getAppId(intent);
            String info = XorStringDecoder.decode("").intern() + appId
                    + XorStringDecoder.decode("").intern() + pushSwitchStatus;
            DebugLogger.e(XorStringDecoder.decode("").intern(), info);
            // Unlike the register and alias handlers, these values are keyed by the app id from
            // the intent rather than by this app's package name.
            AdUtils.setNotificationMessageSwitch(getContext(), appId, pushSwitchStatus.isSwitchNotificationMessage());
            AdUtils.setThroughMessageSwitch(getContext(), appId, pushSwitchStatus.isSwitchThroughMessage());
        }
        return pushSwitchStatus;
    }

}
