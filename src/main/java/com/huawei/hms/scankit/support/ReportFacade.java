/*
 * Static access to cached items held in per-bt tables of the CacheRegistry singleton, each table
 * then keyed by key. Every accessor resolves its item through findItem and never fails when the
 * table or item is missing. Instead it returns a fixed fallback that differs by getter: false,
 * true, null, an empty string, 0, 7 or 10. findItem alone handles one decoded key specially,
 * redirecting it to other stored keys.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.Map;

/**
 * 上报工具类
 *
 */
public abstract class ReportFacade {
    /**
     * When no item exists, the timestamp is dropped; no item is created for a new bt/key pair.
     */
    public static void setTimestamp(String bt, String key, long timestamp) {
        CacheItem item = findItem(bt, key);
        if (item != null) {
            item.update(timestamp);
        }
    }

    /**
     * A missing item reads as disabled.
     */
    public static boolean isEnabled(String bt, String key) {
        CacheItem item = findItem(bt, key);
        if (item != null) {
            return item.isEnabled();
        }
        return false;
    }

    /**
     * A missing item counts as expired, so callers treat absent data like stale data.
     */
    public static boolean isExpired(String bt, String key) {
        CacheItem item = findItem(bt, key);
        if (item != null) {
            return item.isExpired();
        }
        return true;
    }

    /**
     * Unlike the text getters, this returns null for a missing item, so callers must check for
     * null.
     */
    public static Map<String, String> getExtras(String bt, String key) {
        CacheItem item = findItem(bt, key);
        if (item != null) {
            return item.getExtras();
        }
        return null;
    }

    public static String getStringValue(String bt, String key) {
        CacheItem item = findItem(bt, key);
        if (item != null) {
            return item.getStringValue();
        }
        return "";
    }

    /**
     * Returns 0 for a missing item, which callers cannot tell apart from a stored timestamp of 0.
     */
    public static long getTimestamp(String bt, String key) {
        CacheItem item = findItem(bt, key);
        if (item != null) {
            return item.getTimestamp();
        }
        return 0;
    }

    /**
     * Returns null when the registry has no table for bt. Otherwise the key is looked up directly,
     * except for the special key handled below.
     */
    public static CacheItem findItem(String bt, String key) {
        LookupTable table = CacheRegistry.getInstance().getTable(bt);
        if (table != null) {
            CacheItem item;
            // When key equals this decoded constant, it is never looked up itself. One decoded key
            // is tried first, and a second one is tried only if the first misses, so the result
            // comes from whichever is present.
            if (XorStringDecoder.decode("").intern().equals(key)) {
                item = table.lookup(XorStringDecoder.decode("").intern());
                if (item == null) {
                    item = table.lookup(XorStringDecoder.decode("").intern());
                }
                return item;
            } else {
                return table.lookup(key);
            }
        }
        return null;
    }

    public static String getCacheText(String bt, String key) {
        CacheItem item = findItem(bt, key);
        if (item != null) {
            return item.getCacheText();
        }
        return "";
    }

    public static String getSecondaryText(String bt, String key) {
        CacheItem item = findItem(bt, key);
        if (item != null) {
            return item.getSecondaryText();
        }
        return "";
    }

    public static String getTertiaryText(String bt, String key) {
        CacheItem item = findItem(bt, key);
        if (item != null) {
            return item.getTertiaryText();
        }
        return "";
    }

    public static String getQuaternaryText(String bt, String key) {
        CacheItem item = findItem(bt, key);
        if (item != null) {
            return item.getQuaternaryText();
        }
        return "";
    }

    public static String getFirstText(String bt, String key) {
        CacheItem item = findItem(bt, key);
        if (item != null) {
            return item.getFirstText();
        }
        return "";
    }

    public static String getSecondText(String bt, String key) {
        CacheItem item = findItem(bt, key);
        if (item != null) {
            return item.getSecondText();
        }
        return "";
    }

    /**
     * Missing items fall back to 7 here, while getSecondLimit falls back to 10.
     */
    public static int getFirstLimit(String bt, String key) {
        CacheItem item = findItem(bt, key);
        if (item != null) {
            return item.getFirstLimit();
        }
        return 7;
    }

    public static int getSecondLimit(String bt, String key) {
        CacheItem item = findItem(bt, key);
        if (item != null) {
            return item.getSecondLimit();
        }
        return 10;
    }

    /**
     * A missing item reports the flag as set, the opposite default from isEnabled.
     */
    public static boolean isFlagSet(String bt, String key) {
        CacheItem item = findItem(bt, key);
        if (item != null) {
            return item.isFlagSet();
        }
        return true;
    }

}
