/*
 * Builds one VerifyConfig at class load from XorStringDecoder texts: a package name and a single
 * signature entry, in a list that Collections.singletonList makes unmodifiable.
 */
package com.huawei.updatesdk.core.config;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.Collections;

/**
 * The built-in trust settings: the legacy store package and its certificate hash (upper-case hex).
 */
public final class ConfigManager {
    private static final VerifyConfig CONFIG = new VerifyConfig(XorStringDecoder.decode("").intern(),
            Collections.singletonList(XorStringDecoder.decode("").intern()));

    private ConfigManager() {
    }

    public static VerifyConfig getConfig() {
        return CONFIG;
    }
}
