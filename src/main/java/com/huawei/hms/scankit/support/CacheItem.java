/*
 * Settings of one upload channel: the collector URL, an enabled flag, an options flag, the time of
 * the last update and a map of extra strings. isExpired compares the last update with a fixed
 * seven-day limit. The copy constructor lets a channel be cloned before it is changed. getKey,
 * getStringValue and getTertiaryText all return the URL, and the other text getters return empty
 * strings.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.UploadChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * One upload channel of a tag: its collector URL, its switches, the time of its last upload and its limits.
 */
public class CacheItem extends UploadChannel {

    private String value = "";
    private boolean enabled = true;
    private final Options options = new Options();
    /**
     * 0 until update is called, so a new item counts as expired.
     */
    private long timestamp;
    private final Map<String, String> extras = new HashMap<>();

    public CacheItem() {
    }

    /**
     * Copies every field. The copy gets its own map, so later puts into either item's map don't
     * show in the other.
     */
    public CacheItem(CacheItem other) {
        this.value = other.value;
        this.enabled = other.enabled;
        this.options.enabled = other.options.enabled;
        this.timestamp = other.timestamp;
        this.extras.putAll(other.extras);
    }

    public void setValue(String url) {
        this.value = url;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Options getOptions() {
        return options;
    }

    // The collector URL; empty when none is set.
    public String getKey() {
        return value;
    }

    public void update(long time) {
        this.timestamp = time;
    }

    public boolean isEnabled() {
        return enabled;
    }

    // Whether the last upload is older than the first limit (days).
    public boolean isExpired() {
        // With the 7-day limit the threshold is 604800000 ms; an update 8 days ago makes this
        // true.
        return System.currentTimeMillis() - timestamp > getFirstLimit() * 86400000L;
    }

    public boolean isFlagSet() {
        return options.enabled;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public String getStringValue() {
        return value;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getCacheText() {
        return "";
    }

    public String getSecondaryText() {
        return "";
    }

    // The collector's base URL.
    public String getTertiaryText() {
        return value;
    }

    public String getQuaternaryText() {
        return "";
    }

    public String getFirstText() {
        return "";
    }

    public String getSecondText() {
        return "";
    }

    // Days a stored record is kept.
    public int getFirstLimit() {
        return 7;
    }

    // KB one stored record may take.
    public int getSecondLimit() {
        return 10;
    }

    /**
     * The channel's upload switch.
     */
    public static final class Options {
        /**
         * Starts true, so the flag stays set until setEnabled(false).
         */
        private boolean enabled = true;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
