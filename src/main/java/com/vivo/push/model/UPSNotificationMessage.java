/*
 * Read-only view of a notification for the app, built by MessageConverter from an
 * InsideNotificationItem; it keeps only the skip type, skip content and params map.
 */
package com.vivo.push.model;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.Map;

/**
 * A notification as the app sees it: where a click leads, and the extras it carries.
 */
public final class UPSNotificationMessage {
    private final int skipType;
    private final String skipContent;
    private final Map<String, String> params;

    public UPSNotificationMessage(int skipType, String skipContent, Map<String, String> params) {
        this.skipType = skipType;
        this.skipContent = skipContent;
        this.params = params;
    }

    public final int getSkipType() {
        return this.skipType;
    }

    public final String getSkipContent() {
        return this.skipContent;
    }

    public final Map<String, String> getParams() {
        return this.params;
    }

    @Override
    public final String toString() {
        // Joins two decoded labels with the skip type and skip content; params are not part of the
        // text.
        return XorStringDecoder.decode("").intern() + this.skipType + XorStringDecoder.decode("").intern() + this.skipContent;
    }
}
