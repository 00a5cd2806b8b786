/*
 * Immutable pair; DimManager checks its age as System.currentTimeMillis() minus time.
 */
package com.getui.gtc.dim.config;

/**
 * A cached dim value and the time it was written.
 */
public final class CacheEntry {
    public final Object value;
    public final long time;

    public CacheEntry(Object value, long time) {
        this.value = value;
        this.time = time;
    }
}
