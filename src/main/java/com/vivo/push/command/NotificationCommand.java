/*
 * Type 4 message that adds the payload JSON, under the payload key, to the id and signature kept
 * by MessageCommand.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import com.vivo.push.PushMessage;
import com.vivo.push.model.InsideNotificationItem;

/**
 * A notification to show: its payload JSON, signed by the server.
 */
public final class NotificationCommand extends MessageCommand {
    private String payloadJson;

    public NotificationCommand() {
        super(4);
    }

    @Override
    protected final void write(PushMessage message) {
        super.write(message);
        message.putString("payload", this.payloadJson);
    }

    @Override
    protected final void read(PushMessage message) {
        super.read(message);
        this.payloadJson = message.getString("payload");
    }

    public final String getPayloadJson() {
        return this.payloadJson;
    }

    public final InsideNotificationItem getMessage() {
        // Parses again on every call. A null or empty payload gives null without calling
        // InsideNotificationItem.parse.
        return TextUtils.isEmpty(this.payloadJson) ? null : InsideNotificationItem.parse(this.payloadJson);
    }
}
