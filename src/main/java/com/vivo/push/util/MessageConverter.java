/*
 * Copies the skip type, skip content and params; title, content and image URLs are dropped. The
 * params map is shared with the item, not copied.
 */
package com.vivo.push.util;

import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;

/**
 * Turns the client's notification item into the message that the app is given.
 */
public final class MessageConverter {
    private MessageConverter() {
    }

    public static UPSNotificationMessage convert(InsideNotificationItem item) {
        return new UPSNotificationMessage(item.getSkipType(), item.getSkipContent(), item.getParams());
    }
}
