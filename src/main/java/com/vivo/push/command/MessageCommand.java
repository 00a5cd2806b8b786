package com.vivo.push.command;

import apkmanager.stringen.v1.XorStringDecoder;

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
        message.putLong(XorStringDecoder.decode("").intern(), this.requestId);
        message.putString(XorStringDecoder.decode("").intern(), this.signature);
    }

    @Override
    protected void read(PushMessage message) {
        this.requestId = message.getLong(XorStringDecoder.decode("").intern(), 0L);
        this.signature = message.getString(XorStringDecoder.decode("").intern());
    }

    public final long getRequestId() {
        return this.requestId;
    }

    public final String getSignature() {
        return this.signature;
    }
}
