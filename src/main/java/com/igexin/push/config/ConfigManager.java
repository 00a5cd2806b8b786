/*
 * A singleton whose save writes one string under a fixed key in FileConfigStore; PeriodTask,
 * TimeTask and SaveConfigTask all call it.
 */
package com.igexin.push.config;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.push.core.filestore.FileConfigStore;

// Keeps the server's config (and IDC list, period and time values) in the SDK's file store.
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Package-private, so only the config package's tasks call it.
     */
    final void save(String value) {
        FileConfigStore.getInstance().putValue(XorStringDecoder.decode("").intern(), value);
    }
}
