package com.vivo.push.command;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.PushMessage;
import com.vivo.push.PushRequest;

/**
 * Withdraw a shown notification: its id, the message id, and the signed content.
 */
public final class NotifyRevokeCommand extends PushRequest {
    private long notifyId;
    private long messageId;
    private String content;
    private String signature;

    public NotifyRevokeCommand() {
        super(20);
    }

    @Override
    protected final void write(PushMessage message) {
        message.putLong(XorStringDecoder.decode("").intern(), this.notifyId);
        message.putLong(XorStringDecoder.decode("").intern(), this.messageId);
        message.putString(XorStringDecoder.decode("").intern(), this.content);
        message.putString(XorStringDecoder.decode("").intern(), this.signature);
    }

    @Override
    protected final void read(PushMessage message) {
        this.notifyId = message.getLong(XorStringDecoder.decode("").intern(), 0L);
        this.messageId = message.getLong(XorStringDecoder.decode("").intern(), 0L);
        this.content = message.getString(XorStringDecoder.decode("").intern());
        this.signature = message.getString(XorStringDecoder.decode("").intern());
    }

    public final long getNotifyId() {
        return this.notifyId;
    }

    public final long getMessageId() {
        return this.messageId;
    }

    public final String getContent() {
        return this.content;
    }

    public final String getSignature() {
        return this.signature;
    }
}
