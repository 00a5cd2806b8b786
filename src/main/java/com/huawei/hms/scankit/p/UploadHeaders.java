/*
 * Builds a new mutable map with three header entries, one per argument, under decoded key names.
 * The arguments are stored as given, with no checks.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * The headers of an upload: app id, app key and package.
 */
public final class UploadHeaders {

    /**
     * Only the static create method is used, so no instance is ever made.
     */
    private UploadHeaders() {
    }

    public static Map<String, String> create(String appId, String appKey, String packageName) {
        Map<String, String> headers = new HashMap<>();
        headers.put(XorStringDecoder.decode("").intern(), appId);
        headers.put(XorStringDecoder.decode("").intern(), appKey);
        headers.put(XorStringDecoder.decode("").intern(), packageName);
        return headers;
    }
}
