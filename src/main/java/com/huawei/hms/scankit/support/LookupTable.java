/*
 * Renames the inherited single-letter accessors of TagChannels. Getters return the base table's
 * entries as CacheItem, and setters store into it.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.TagChannels;

/**
 * The upload channels of one tag, under the names the support side uses; it is the p-side table TagChannels.
 */
public final class LookupTable extends TagChannels {

    public LookupTable(String tag) {
        super(tag);
    }

    /**
     * Each getter casts whatever the inherited method returns to CacheItem.
     */
    public CacheItem startTiming() {
        return (CacheItem) a();
    }

    public CacheItem getPrimary() {
        return (CacheItem) b();
    }

    public CacheItem report() {
        return (CacheItem) c();
    }

    public CacheItem getTertiary() {
        return (CacheItem) d();
    }

    public CacheItem lookup(String name) {
        return (CacheItem) a(name);
    }

    /**
     * setPrimary writes through b and setSecondary through a, the one-argument overloads of the
     * base table.
     */
    public void setPrimary(CacheItem item) {
        b(item);
    }

    public void setSecondary(CacheItem item) {
        a(item);
    }
}
