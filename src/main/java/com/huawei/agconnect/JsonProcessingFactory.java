/*
 * getProcessors returns an immutable empty map, so every lookup gives null and any put throws
 * UnsupportedOperationException. A JsonProcessor computes one option string from an
 * AGConnectServicesConfig.
 */
package com.huawei.agconnect;

import com.huawei.agconnect.config.AGConnectServicesConfig;

import java.util.Collections;
import java.util.Map;

/**
 * Processors that compute config values, by normalised config path. No processor is part of this
 * tree, so the map is empty.
 */
public class JsonProcessingFactory {
    public interface JsonProcessor {
        String processOption(AGConnectServicesConfig config);
    }

    public static Map<String, JsonProcessor> getProcessors() {
        return Collections.emptyMap();
    }
}
