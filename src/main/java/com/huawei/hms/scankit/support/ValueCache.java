/*
 * The static getValue and isAvailable hand the tag and key straight to ReportFacade, and isEnabled
 * only reads ModuleRegistry.INSTANCE.logger; the class keeps no state of its own.
 */
package com.huawei.hms.scankit.support;

/**
 * The reporting switch, and the configured values of a tag's channel.
 */
public final class ValueCache {

    public static final ValueCache instance = new ValueCache();

    private ValueCache() {
    }

    public static String getValue(String tag, String key) {
        return ReportFacade.getCacheText(tag, key);
    }

    public static boolean isAvailable(String tag, String key) {
        return ReportFacade.isFlagSet(tag, key);
    }

    // Reporting is on once the report builder has registered its logger.
    public boolean isEnabled() {
        return ModuleRegistry.INSTANCE.logger != null;
    }
}
