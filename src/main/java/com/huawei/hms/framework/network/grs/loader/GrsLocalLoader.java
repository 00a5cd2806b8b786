/*
 * Caches one parsed local route config per app package. The first load for a package builds a
 * GrsResponseParser and updates its country endpoints from the GrsBaseInfo; later lookups reuse
 * that loader. Service names, the config and service values are all read through the parser. The
 * stored GrsBaseInfo is passed on every value lookup.
 */
package com.huawei.hms.framework.network.grs.loader;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.listener.GrsResultListener;
import com.huawei.hms.framework.network.grs.local.model.ConfigCache;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The route config of one app package, parsed once from its assets.
 */
public class GrsLocalLoader {
    /**
     * Keyed by package name. Entries are never removed, so a loader lasts for the life of the
     * process.
     */
    private static final Map<String, GrsLocalLoader> INSTANCES = new ConcurrentHashMap<>(16);

    private final GrsLocalConfigLoader parser;

    private final GrsBaseInfo grsBaseInfo;

    private GrsLocalLoader(Context context, GrsBaseInfo grsBaseInfo) {
        this.grsBaseInfo = grsBaseInfo;
        this.parser = new GrsResponseParser(context, true);
        // This runs only once per package, at creation. A GrsBaseInfo given to later load calls is
        // not applied.
        parser.updateCountryEndpoints(grsBaseInfo);
    }

    /**
     * The loader of the context's package, created on first use.
     */
    public static GrsLocalLoader load(Context context, GrsBaseInfo grsBaseInfo) {
        // computeIfAbsent builds at most one loader per package, even when calls run concurrently.
        // A second load with a different GrsBaseInfo returns the first loader unchanged.
        return INSTANCES.computeIfAbsent(context.getPackageName(), pkg -> new GrsLocalLoader(context, grsBaseInfo));
    }

    public static GrsLocalLoader getInstance(String packageName, GrsBaseInfo grsBaseInfo) {
        // Returns null until load has run for this package name.
        return INSTANCES.get(packageName);
    }

    public Set<String> getServices() {
        return parser.getServiceNames();
    }

    public ConfigCache getLocalConfig() {
        return parser.getConfig();
    }

    public String getServiceValue(Context context, GrsResultListener listener, String serviceName, String key) {
        return parser.getServiceValue(context, listener, grsBaseInfo, serviceName, key, true);
    }
}
