/*
 * Singleton that groups reporting state: a map from tag to lookup table, plus one Config, one
 * Collector and one Preferences object. getInstance and get return the same instance. Callers
 * register a table for each tag and later look it up by that tag. The three holders are created
 * once and handed out as live references.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The reporting's registry: the lookup table of each tag, the app's configuration, the device facts and the
 * kept preferences.
 */
public final class CacheRegistry {

    private static final CacheRegistry INSTANCE = new CacheRegistry();

    private final Map<String, LookupTable> tables = new HashMap<>();
    private final Config config = new Config();
    private final Collector collector = new Collector();
    private final Preferences preferences = new Preferences();

    private CacheRegistry() {
    }

    public static CacheRegistry getInstance() {
        return INSTANCE;
    }

    public static CacheRegistry get() {
        return INSTANCE;
    }

    public void register(String tag, LookupTable table) {
        // Registering a tag again replaces the earlier table.
        tables.put(tag, table);
    }

    public LookupTable getTable(String tag) {
        // null when no table is registered for the tag.
        return tables.get(tag);
    }

    public java.util.Set<String> getTags() {
        // The live key set. It changes as tags are registered, and removing a tag from it removes
        // that tag's table.
        return tables.keySet();
    }

    public Config getConfig() {
        return config;
    }

    public Collector getCollector() {
        return collector;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    /**
     * The reporting app: its context, package and report info.
     */
    public static final class Config {
        /**
         * Package-private with no getters, so only classes in this package read them.
         */
        String packageName;
        String reportInfo;

        public void setContext(Context context) {
            // The context is not kept here; it goes into AppConfig's static field, which
            // AssetConfigCache reads.
            AppConfig.setContext(context);
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setReportInfo(String reportInfo) {
            this.reportInfo = reportInfo;
        }
    }

    /**
     * The device facts sent with the records.
     */
    public static final class Collector {
        String deviceInfo;

        public void setDeviceInfo(String deviceInfo) {
            this.deviceInfo = deviceInfo;
        }
    }
}
