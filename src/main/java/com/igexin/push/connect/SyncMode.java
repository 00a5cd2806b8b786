/*
 * Two states with int codes; fromCode maps any code other than 1, unknown ones included, to
 * SYNCED.
 */
package com.igexin.push.connect;

// Sync state of an address list.
public enum SyncMode {
    SYNCED(0), PENDING(1);

    public final int code;

    SyncMode(int code) {
        this.code = code;
    }

    public static SyncMode fromCode(int code) {
        return code == PENDING.code ? PENDING : SYNCED;
    }
}
