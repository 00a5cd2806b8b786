/*
 * Holds one passing package together with the int keys ServiceVerifyKit ranks by. Higher
 * whitelisted, metaMatchCount, manufacturerMatch and priority values rank a result earlier, while
 * for legacy the lower value ranks earlier. Ties are settled in that key order, with legacy
 * compared before priority.
 */
package com.huawei.appgallery.serviceverifykit.result;

/**
 * One package that passed the checks, with what ranks it.
 */
public class VerifyResult {
    private final String packageName;
    private final int priority;
    private final int legacy;
    private final int manufacturerMatch;
    private final int whitelisted;
    private final int metaMatchCount;

    public VerifyResult(String packageName, int priority, int legacy, int manufacturerMatch, int whitelisted, int metaMatchCount) {
        this.packageName = packageName;
        this.priority = priority;
        this.legacy = legacy;
        this.manufacturerMatch = manufacturerMatch;
        this.whitelisted = whitelisted;
        this.metaMatchCount = metaMatchCount;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPriority() {
        return priority;
    }

    public int getLegacy() {
        return legacy;
    }

    public int getManufacturerMatch() {
        return manufacturerMatch;
    }

    public int getWhitelisted() {
        return whitelisted;
    }

    public int getMetaMatchCount() {
        return metaMatchCount;
    }
}
