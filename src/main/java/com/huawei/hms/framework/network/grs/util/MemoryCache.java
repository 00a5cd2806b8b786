/*
 * Keeps a process-wide, thread-safe map from string keys to cache entries, logging the map size
 * before and after each get or put. Each entry records a start time and a validity period on the
 * elapsed-since-boot clock and reports whether it is still within that period.
 */
package com.huawei.hms.framework.network.grs.util;

import android.os.SystemClock;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * memory cache
 */
public class MemoryCache {
    /**
     * Static and shared across all callers; ConcurrentHashMap rejects null keys and values, so put
     * with either throws.
     */
    private static Map<String, CacheEntry> cache = new ConcurrentHashMap<>(16);


    public static CacheEntry get(String key) {
        String str = XorStringDecoder.decode("").intern();
        String msg = str + cache.size();
        String tag = XorStringDecoder.decode("").intern();
        Logger.v(tag, msg);
        // Returns null for an unknown key; the caller must then check `isValid` on a found entry,
        // since expired entries stay in the map.
        CacheEntry ce = cache.get(key);
        str = XorStringDecoder.decode("").intern();
        msg = str + cache.size();
        Logger.v(tag, msg);
        return ce;
    }

    public static void put(String key, CacheEntry value) {
        String str = XorStringDecoder.decode("").intern();
        String msg = str + cache.size();
        String tag = XorStringDecoder.decode("").intern();
        Logger.v(tag, msg);
        cache.put(key, value);
        str = XorStringDecoder.decode("").intern();
        msg = str + cache.size();
        Logger.v(tag, msg);
    }

    public static class CacheEntry {
        private long validityPeriod;

        private long startTime;

        public CacheEntry(long lastQueryTime, long startTime) {
            // The first argument is stored as the validity period in milliseconds, despite its
            // parameter name.
            this.validityPeriod = lastQueryTime;
            this.startTime = startTime;
        }

        public boolean isValid() {
            // `startTime` must come from `SystemClock.elapsedRealtime`; with start 1000 and period
            // 500, the entry is valid up to 1500 inclusive and invalid at 1501.
            return SystemClock.elapsedRealtime() - startTime <= validityPeriod;
        }
    }
}
