/*
 * Looks up a string resource by name in the context's own package; getIdentifier returns 0 when
 * there is no match, and 0 maps to null.
 */
package com.huawei.updatesdk.core.util;

import android.content.Context;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    // A string resource by name; null when there is none
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
