/*
 * Type 5 message carrying the item JSON plus targetPackage and messageId. It extends PushRequest
 * directly, not MessageCommand, so it has no signature field. CommandHandlerFactory hands it to
 * SkipTypeHandler.
 */
package com.vivo.push.command;

import android.text.TextUtils;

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
        message.putString("item", this.itemJson);
        message.putString("targetPackage", this.targetPackage);
        message.putLong("messageId", this.messageId);
    }

    @Override
    protected final void read(PushMessage message) {
        this.itemJson = message.getString("item");
        this.targetPackage = message.getString("targetPackage");
        // A missing messageId reads as 0, and missing strings read as null.
        this.messageId = message.getLong("messageId", 0L);
    }

    public final InsideNotificationItem getNotificationItem() {
        // Parses again on every call. A null or empty item JSON gives null without calling
        // InsideNotificationItem.parse.
        return TextUtils.isEmpty(this.itemJson) ? null : InsideNotificationItem.parse(this.itemJson);
    }

    public final String getTargetPackage() {
        return this.targetPackage;
    }

    public final long getMessageId() {
        return this.messageId;
    }
}
