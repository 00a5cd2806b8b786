/*
 * Looks up the current Application by reflection on ActivityThread. Any failure, including a
 * missing class or method, yields null instead of throwing.
 */
package com.igexin.base.util;

import android.content.Context;

// The app's Context found by reflection (ActivityThread.currentApplication()).
public final class InvokeUtil {
    private InvokeUtil() {
    }

    public static Context findAppContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }
}
