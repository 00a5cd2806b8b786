/*
 * Parses delimited key-value settings text into shared maps held on DeviceInfo. loadSettings
 * lowercases only the keys and writes to brandPackages. loadSettingsLowerCase lowercases the whole
 * input, values included, and writes to brandOverrides. Both methods are static and work without
 * an instance. Creating the singleton registers DeviceInfo's scan receiver for one intent action.
 */
package com.getui.gtc.dim.config;

import android.content.IntentFilter;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.identity.DeviceInfo;
import com.getui.gtc.dim.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public final class ConfigLoader {

    public final Map<String, Integer> entries = new HashMap<>();

    /**
     * The instance, and with it the receiver registration, is built on the first getInstance call,
     * and class initialization keeps that to one construction.
     */
    public static final class InstanceHolder {
        private static final ConfigLoader INSTANCE = new ConfigLoader();

        public static ConfigLoader getInstance() {
            return INSTANCE;
        }
    }

    public static void loadSettings(String rawSettings) {
        // Null or empty input returns at once and leaves the map as it was.
        if (TextUtils.isEmpty(rawSettings)) {
            return;
        }
        String[] kvs = rawSettings.split(XorStringDecoder.decode("").intern());
        for (String kv : kvs) {
            String trimmedKv = kv.trim();
            String kvSeparator = XorStringDecoder.decode("").intern();
            // String.split reads the separator as a regular expression, so regex metacharacters in
            // it keep their special meaning.
            String[] pieces = trimmedKv.split(kvSeparator);
            // A pair with no separator yields one piece and is skipped, and pieces after the
            // second are dropped. A repeated key overwrites the earlier value.
            if (pieces.length >= 2) {
                DeviceInfo.brandPackages.put(pieces[0].trim().toLowerCase(), pieces[1].trim());
                LogUtils.logDebug((new StringBuilder(XorStringDecoder.decode("").intern())).append(pieces[0].trim()).append(kvSeparator).append(pieces[1].trim()).toString());
            }
        }
    }

    public static void loadSettingsLowerCase(String rawSettings) {
        if (TextUtils.isEmpty(rawSettings)) {
            return;
        }
        // Lowercasing before the split means values are stored lowercased too, unlike in
        // loadSettings.
        String[] kvs = rawSettings.toLowerCase().split(XorStringDecoder.decode("").intern());
        for (String kv : kvs) {
            String trimmedKv = kv.trim();
            String kvSeparator = XorStringDecoder.decode("").intern();
            String[] pieces = trimmedKv.split(kvSeparator);
            if (pieces.length >= 2) {
                DeviceInfo.brandOverrides.put(pieces[0].trim(), pieces[1].trim());
                LogUtils.logDebug((new StringBuilder(XorStringDecoder.decode("").intern())).append(pieces[0].trim()).append(kvSeparator).append(pieces[1].trim()).toString());
            }
        }
    }

    /**
     * Only InstanceHolder calls this, so the receiver is registered once per process, on the
     * application context.
     */
    private ConfigLoader() {
        IntentFilter intentFilter = new IntentFilter(XorStringDecoder.decode("")
                .intern());
        GtcProvider.context().registerReceiver(DeviceInfo.scanReceiver, intentFilter);
    }
}
