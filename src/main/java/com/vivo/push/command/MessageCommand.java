/*
 * Subclasses call super.write and super.read first, so the requestId and signature keys sit beside
 * their own keys in the same Bundle.
 */
package com.vivo.push.command;

import com.vivo.push.PushMessage;
import com.vivo.push.PushRequest;

/**
 * Base of the signed messages: the message id and the server's signature of the payload.
 */
public abstract class MessageCommand extends PushRequest {
    private long requestId;
    private String signature;

    public MessageCommand(int type) {
        super(type);
    }

    @Override
    protected void write(PushMessage message) {
        message.putLong("requestId", this.requestId);
        message.putString("signature", this.signature);
    }

    @Override
    protected void read(PushMessage message) {
        // A missing requestId reads as 0 and a missing signature as null.
        this.requestId = message.getLong("requestId", 0L);
        this.signature = message.getString("signature");
    }

    public final long getRequestId() {
        return this.requestId;
    }

    public final String getSignature() {
        return this.signature;
    }
}
