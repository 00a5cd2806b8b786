/*
 * Returns the Android system property for a key, or the given default when the property is unset.
 */
package com.huawei.updatesdk.security.verify;

import android.os.SystemProperties;

/**
 * Reads a system property.
 */
public final class SignatureReader {
    private SignatureReader() {
    }

    public static String read(String key, String def) {
        return SystemProperties.get(key, def);
    }
}
