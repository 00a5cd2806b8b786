/*
 * Loads classes from a dex path child-first: it searches its own dex before the parent, except for
 * two name prefixes that always delegate to the parent. It also falls back to the parent for any
 * class its dex lacks.
 */
package com.huawei.hms.feature.dynamic.loader;

import android.util.Log;

import apkmanager.stringen.v1.XorStringDecoder;

import dalvik.system.DexClassLoader;

public final class DexModuleLoader extends DexClassLoader {
    private static final String TAG = "";

    /**
     * No native library search path is given to the superclass, only the dex path, optimized
     * directory and parent.
     */
    public DexModuleLoader(String str, String str2, ClassLoader classLoader) {
        super(str, str2, null, classLoader);
    }

    // Looks up classes in this loader first; the two excluded prefixes go straight to the parent.
    @Override // java.lang.ClassLoader
    protected final Class<?> loadClass(String str, boolean z) throws ClassNotFoundException {
        if (str.startsWith(XorStringDecoder.decode("").intern()) || str.startsWith(XorStringDecoder.decode("").intern())) {
            return super.loadClass(str, z);
        }
        try {
            return findClass(str);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, XorStringDecoder.decode("").intern().concat(String.valueOf(str)));
            return super.loadClass(str, z);
        }
    }
}
