/*
 * Message command of type 3 carrying a pass-through payload as a JSON string. read parses a
 * non-empty string into an UnvarnishedMessage and gives it the request id as its message id. write
 * turns the held message back into JSON.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.PushMessage;
import com.vivo.push.model.UnvarnishedMessage;

public final class PassThroughCommand extends MessageCommand {
    protected UnvarnishedMessage message;

    public PassThroughCommand() {
        super(3);
    }

    @Override
    protected final void write(PushMessage message) {
        super.write(message);
        // Requires message to be set, since unpackToJson is called on it directly here, whereas
        // getPayloadJson returns null when message is null.
        message.putString(XorStringDecoder.decode("").intern(), this.message.unpackToJson());
    }

    public final String getPayloadJson() {
        return this.message == null ? null : this.message.unpackToJson();
    }

    @Override
    protected final void read(PushMessage message) {
        super.read(message);
        String str = message.getString(XorStringDecoder.decode("").intern());
        // An empty or missing payload leaves message as it was, null on a fresh command, and skips
        // setting the id.
        if (!TextUtils.isEmpty(str)) {
            this.message = new UnvarnishedMessage(str);
            // Runs after super.read has filled the parent's fields from the same incoming message.
            this.message.setMsgId(getRequestId());
        }
    }

    public final UnvarnishedMessage getMessage() {
        return this.message;
    }

    @Override
    public final String toString() {
        return XorStringDecoder.decode("").intern();
    }
}
