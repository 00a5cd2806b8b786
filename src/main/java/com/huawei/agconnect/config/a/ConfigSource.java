/*
 * Looks up a config value by path. The JSON, resource and encrypted-resource sources each return
 * the default on a miss.
 */
package com.huawei.agconnect.config.a;

/**
 * A source of config values by path.
 */
interface ConfigSource {
    String getValue(String path, String defaultValue);
}
