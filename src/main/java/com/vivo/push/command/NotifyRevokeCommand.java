/*
 * Type 20 message holding two ids as longs, plus the content and its signature as strings. write
 * and read use the same four keys, so a Bundle filled by write reads back to the same values.
 */
package com.vivo.push.command;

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
        message.putLong("notifyId", this.notifyId);
        message.putLong("messageId", this.messageId);
        message.putString("content", this.content);
        message.putString("signature", this.signature);
    }

    @Override
    protected final void read(PushMessage message) {
        // Missing ids read as 0 and missing strings as null, so a notifyId of 0 may mean the key
        // was absent.
        this.notifyId = message.getLong("notifyId", 0L);
        this.messageId = message.getLong("messageId", 0L);
        this.content = message.getString("content");
        this.signature = message.getString("signature");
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
