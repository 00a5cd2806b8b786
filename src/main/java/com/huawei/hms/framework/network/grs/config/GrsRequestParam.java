/*
 * Thread-backed string parameters for GRS queries. getString falls back to the given default for
 * an absent key, so callers can treat a missing key like an empty one.
 */
package com.huawei.hms.framework.network.grs.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Key/value parameters of GRS queries (the POST body among them).
 */
public class GrsRequestParam {
    private final Map<String, String> values = new ConcurrentHashMap<>(16);

    public String getString(String key, String defValue) {
        String value = values.get(key);
        return value == null ? defValue : value;
    }

    /**
     * The map is a ConcurrentHashMap, so a null key or null value throws NullPointerException
     * instead of being stored.
     */
    public void putString(String key, String value) {
        values.put(key, value);
    }
}
