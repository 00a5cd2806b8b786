/*
 * Returns a URL provider for a key and caches one instance per non-empty key. One decoded key maps
 * to AssetUrlProvider and every other key to VerifiedUrlProvider.
 */
package com.huawei.updatesdk.provider;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HandlerFactory {
    // One provider instance is cached per key
    private static final Map<String, UrlProvider> handlers = new ConcurrentHashMap<>();

    public static UrlProvider getHandler(String key) {
        // A null or empty key gets a new, uncached VerifiedUrlProvider on each call.
        if (TextUtils.isEmpty(key)) {
            return new VerifiedUrlProvider();
        }
        // Later calls with the same key return the cached instance.
        if (handlers.containsKey(key)) {
            return handlers.get(key);
        }
        if (XorStringDecoder.decode("").intern().equals(key)) {
            handlers.put(key, new AssetUrlProvider());
        } else {
            handlers.put(key, new VerifiedUrlProvider());
        }
        return handlers.get(key);
    }
}
