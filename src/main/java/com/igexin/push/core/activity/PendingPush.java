/*
 * Immutable pair of a boxed Long id, which may be null, and a notify id string, both fixed at
 * construction.
 */
package com.igexin.push.core.activity;

// A push waiting for PushActivity.
public final class PendingPush {
    private final Long id;
    private final String notifyId;

    public PendingPush(Long id, String notifyId) {
        this.id = id;
        this.notifyId = notifyId;
    }

    public final Long getId() {
        return this.id;
    }

    public final String getNotifyId() {
        return this.notifyId;
    }
}
