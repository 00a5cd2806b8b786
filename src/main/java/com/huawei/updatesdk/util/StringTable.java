package com.huawei.updatesdk.util;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.HashMap;
import java.util.Map;

public class StringTable {
    private static final Map<String, String> lookupMap = new HashMap<>();

    static {
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        // this key is put twice; the later value replaces the earlier one
        String repeatedKey = XorStringDecoder._se_v1("").intern();
        lookupMap.put(repeatedKey, XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(repeatedKey, XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        lookupMap.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
    }

    public static String lookup(String key) {
        if (lookupMap.containsKey(key)) {
            return lookupMap.get(key);
        } else {
            return key;
        }
    }
}
