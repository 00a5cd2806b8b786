/*
 * Digests a seed through PreferenceStore; a null seed is digested as empty, giving the same key as
 * an empty one.
 */
package com.igexin.support.keys;

import com.igexin.base.util.PreferenceStore;

// A file key from a seed (OAID, key seed).
public final class KeyDeriver {
    private KeyDeriver() {
    }

    public static String derive(String seed) {
        return PreferenceStore.digest(seed == null ? "" : seed);
    }
}
