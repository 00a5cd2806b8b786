/*
 * Callback that ConfigDispatcher and ConfigManager call with a region name and its string map.
 */
package com.getui.gtc.dyc.config;

import java.util.Map;

/**
 * Told when the dynamic config of a region changes.
 */
public interface ConfigListener {
    void onConfig(String region, Map<String, String> config);
}
