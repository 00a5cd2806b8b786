package com.huawei.agconnect.config.a;

/**
 * A source of config values by path.
 */
interface ConfigSource {
    String a(String path, String defaultValue);
}
