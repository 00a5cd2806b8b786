/*
 * Loads classes from a path child-first: it searches its own path before the parent, except for
 * two name prefixes that always go to the parent. A class missing from the path falls back to the
 * parent.
 */
package com.huawei.hms.feature.dynamic.loader;

import android.util.Log;

import apkmanager.stringen.v1.XorStringDecoder;

import dalvik.system.PathClassLoader;

public final class PathModuleLoader extends PathClassLoader {
    private static final String TAG = "";

    public PathModuleLoader(String str, ClassLoader classLoader) {
        super(str, classLoader);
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
            // On a miss the class name is logged as a warning, then normal parent delegation runs,
            // which throws ClassNotFoundException if nothing resolves it.
            String str2 = TAG;
            String valueOf = String.valueOf(str);
            Log.w(str2, XorStringDecoder.decode("").intern().concat(valueOf));
            return super.loadClass(str, z);
        }
    }
}
