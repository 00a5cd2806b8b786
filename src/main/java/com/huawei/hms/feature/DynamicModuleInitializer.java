/*
 * Static holder of a host context: initializeModule stores it and getContext returns it, null
 * until the provider has run.
 */
package com.huawei.hms.feature;

import android.content.Context;

/**
 * Holds the host app's context for the code of dynamic modules; DynamicModuleInitProvider sets it when
 * the app starts.
 */
public class DynamicModuleInitializer {
    /**
     * volatile so a context set on one thread is seen by readers on other threads.
     */
    private static volatile Context context;

    public static Context getContext() {
        return context;
    }

    public static void initializeModule(Context hostContext) {
        context = hostContext;
    }
}
