/*
 * Passes each event name and its ordered parameters unchanged to AnalyticsManager.instance.report,
 * always with 0 as the first argument; the singleton keeps no state.
 */
package com.huawei.hms.scankit.support;

import java.util.LinkedHashMap;

/**
 * Hands the scan statistics events to the analytics reporting.
 */
public final class UsageReporter {

    private static final UsageReporter INSTANCE = new UsageReporter();

    private UsageReporter() {
    }

    public static UsageReporter getInstance() {
        return INSTANCE;
    }

    public void enqueue(String eventName, LinkedHashMap<String, String> params) {
        AnalyticsManager.instance.report(0, eventName, params);
    }
}
