/*
 * Turns an intent carrying a tag subscription result into a SubTagsStatus and passes it to the
 * callback's onSubTagsStatus. matchesIntent accepts only intents whose action and command equal
 * two fixed values. parseStatus reads the status from a text extra through MessageParser or, when
 * that is empty, from a serialized extra. Unlike the alias and switch handlers, it writes nothing
 * through AdUtils.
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
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;

public class SubTagsStatusHandler extends MessageHandler {

    public SubTagsStatusHandler(Context context,
            HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getMessageType() {
        // Distinct from the other handlers' message types in these files.
        return 2048;
    }

    @Override
    protected void process(Object message, NotificationCallback nc) {
        SubTagsStatus pushStatus = (SubTagsStatus) message;
        handleStatus(pushStatus, nc);
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        DebugLogger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        String action = intent.getAction();
        // A null action or a mismatched command returns false.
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

    protected void handleStatus(SubTagsStatus pushStatus, NotificationCallback nc) {
        // No callback is made when there is no callback object or the status is null.
        if (getCallback() != null && pushStatus != null) {
            getCallback().onSubTagsStatus(getContext(), pushStatus);
        }
    }

    protected SubTagsStatus parseStatus(Intent intent) {
        String content = intent.getStringExtra(XorStringDecoder.decode("").intern());
        SubTagsStatus subTagsStatus;
        // The text form takes priority whenever it is non-empty.
        if (!TextUtils.isEmpty(content)) {
            subTagsStatus = MessageParser.parseSubTagsStatus(content);
        } else {
            subTagsStatus = (SubTagsStatus) intent.getSerializableExtra(XorStringDecoder.decode("").intern());
        }
        return subTagsStatus;
    }
}
