/*
 * Two log tag strings, each decoded once when the class loads and then interned.
 */
package com.igexin.push.config;

import apkmanager.stringen.v1.XorStringDecoder;

public final class ConfigConstants {
    public static final String LOG_TAG = XorStringDecoder.decode("").intern();
    public static final String LOG_TAG_PREFIX = XorStringDecoder.decode("").intern();

    private ConfigConstants() {
    }
}
