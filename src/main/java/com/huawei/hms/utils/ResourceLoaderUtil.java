/*
 * Keeps one static context, set by setmContext, and resolves string names against that context's
 * package, so the context must be set before any lookup.
 */
package com.huawei.hms.utils;

import android.content.Context;

/**
 * Looks up the app's string resources by name.
 */
public final class ResourceLoaderUtil {
    private static Context context;

    private ResourceLoaderUtil() {
    }

    public static void setmContext(Context appContext) {
        context = appContext;
    }

    public static int getStringId(String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static String getString(String name) {
        // An unknown name gives id 0, for which getString throws Resources.NotFoundException.
        return context.getResources().getString(getStringId(name));
    }
}
