/*
 * Gives each app package one shared config object and declares how values are read from it.
 * fromContext finds the application context and returns the cached instance for its package name,
 * creating it on first use. Every later call for the same package returns that same object, so
 * params, overlays and a route policy set through it are seen by all callers. Values are read by
 * path as strings, booleans or ints, with or without a default.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import com.huawei.agconnect.AGCRoutePolicy;
import com.huawei.agconnect.config.a.AGConnectServicesConfigImpl;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The AGConnect services config of an app package.
 */
public abstract class AGConnectServicesConfig {
    /**
     * Keyed by package name. It is a concurrent map so fromContext can be called from several
     * threads.
     */
    private static final Map<String, AGConnectServicesConfig> CONFIGS = new ConcurrentHashMap<>();

    public static AGConnectServicesConfig fromContext(Context context) {
        // Falls back to the passed context when it has no application context, so the cached
        // instance keeps the longer-lived context where one exists.
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        // computeIfAbsent builds at most one instance per package, and all contexts of that
        // package share it.
        return CONFIGS.computeIfAbsent(appContext.getPackageName(), pkg -> new AGConnectServicesConfigImpl(appContext, pkg));
    }

    public abstract boolean getBoolean(String path);

    public abstract boolean getBoolean(String path, boolean def);

    public abstract Context getContext();

    public abstract String getIdentifier();

    public abstract int getInt(String path);

    public abstract int getInt(String path, int def);

    public abstract String getPackageName();

    public abstract AGCRoutePolicy getRoutePolicy();

    public abstract String getString(String path);

    public abstract String getString(String path, String def);

    public abstract void overlayWith(LazyInputStream input);

    public abstract void overlayWith(InputStream input);

    public abstract void setParam(String path, String value);

    public abstract void setRoutePolicy(AGCRoutePolicy policy);
}
