package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.PushMessage;
import com.vivo.push.PushRequest;
import com.vivo.push.model.InsideNotificationItem;

/**
 * A shown notification was clicked: its item, the package it targets and its message id.
 */
public final class NotifyMessageCommand extends PushRequest {
    private String itemJson;
    private String targetPackage;
    private long messageId;

    public NotifyMessageCommand() {
        super(5);
    }

    @Override
    protected final void write(PushMessage message) {
        message.putString(XorStringDecoder.decode("").intern(), this.itemJson);
        message.putString(XorStringDecoder.decode("").intern(), this.targetPackage);
        message.putLong(XorStringDecoder.decode("").intern(), this.messageId);
    }

    @Override
    protected final void read(PushMessage message) {
        this.itemJson = message.getString(XorStringDecoder.decode("").intern());
        this.targetPackage = message.getString(XorStringDecoder.decode("").intern());
        this.messageId = message.getLong(XorStringDecoder.decode("").intern(), 0L);
    }

    public final InsideNotificationItem getNotificationItem() {
        return TextUtils.isEmpty(this.itemJson) ? null : InsideNotificationItem.parse(this.itemJson);
    }

    public final String getTargetPackage() {
        return this.targetPackage;
    }

    public final long getMessageId() {
        return this.messageId;
    }
}
