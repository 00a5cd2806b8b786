/*
 * Builds a fixed string-to-string table once, when the class is initialized, and answers lookups
 * against it. The static block decodes each key and value through XorStringDecoder.decode, interns
 * both, and stores them in the shared private map; no shown code writes to the map afterwards.
 * lookup is the only read path: a known key yields its stored value, while any other input is
 * handed back unchanged, so callers get a usable string even for inputs the table does not cover.
 */
package com.huawei.updatesdk.util;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * All state and behavior are static, so an instance made through the implicit public constructor
 * carries nothing of its own and callers use StringTable.lookup directly.
 */
public class StringTable {
    /**
     * Shared by every caller for the life of the class; it is filled only inside the static block
     * and afterwards only read by lookup. A plain HashMap is enough here because class
     * initialization completes before any other thread can call lookup, and nothing writes to the
     * map later.
     */
    private static final Map<String, String> lookupMap = new HashMap<>();

    static {
        // Static initializers run in source order, so lookupMap already exists when this block
        // starts. Each put decodes its key and value and then interns them, so equal text shares
        // one pooled String instance. Each decode call must return non-null, since intern on null
        // throws NullPointerException. If any call throws, class initialization fails with
        // ExceptionInInitializerError, and later uses of the class throw NoClassDefFoundError.
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        // this key is put twice; the later value replaces the earlier one
        String repeatedKey = XorStringDecoder.decode("").intern();
        // First value stored under repeatedKey; it does not survive class initialization, because
        // a later put in this same block overwrites it.
        lookupMap.put(repeatedKey, XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        // Replaces the value stored under repeatedKey above; HashMap.put keeps the single existing
        // entry for that key and swaps its value, so this is the value lookup returns for it.
        lookupMap.put(repeatedKey, XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        // Wherever two decoded keys are equal, HashMap keeps one entry and the put that runs last
        // in this block decides the stored value, so reordering these puts can change what lookup
        // returns.
        lookupMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
    }

    /**
     * Returns the stored value for a known key and the argument itself otherwise. Example: a key
     * put in the static block maps to its decoded, interned value, while an input matching no key
     * comes back as the very reference passed in. A null argument returns null, because every
     * stored key came from intern and so none is null.
     */
    public static String lookup(String key) {
        // containsKey is checked first so an absent key reaches the pass-through branch instead of
        // producing null from get; a present key always has a non-null value, because each value
        // came from intern.
        if (lookupMap.containsKey(key)) {
            return lookupMap.get(key);
        } else {
            // Unmapped input is returned as is, neither copied nor interned, so a key that maps to
            // text equal to itself gives the same visible result as a key that is not in the
            // table.
            return key;
        }
    }
}
