/*
 * Reads a JSON object and overwrites six PushConfig fields. Each field falls back to its current
 * value when its key is missing, so a partial config changes only the keys it contains.
 */
package com.igexin.push.config;

import apkmanager.stringen.v1.XorStringDecoder;

import org.json.JSONObject;

// Applies the server's config JSON to PushConfig.
public final class ConfigParser {
    private ConfigParser() {
    }

    public static void parse(String json, boolean fromServer) {
        try {
            JSONObject config = new JSONObject(json);
            PushConfig.ackEnabled = config.optBoolean(XorStringDecoder.decode("").intern(), PushConfig.ackEnabled);
            PushConfig.feedbackEnabled = config.optBoolean(XorStringDecoder.decode("").intern(), PushConfig.feedbackEnabled);
            PushConfig.reportEnabled = config.optBoolean(XorStringDecoder.decode("").intern(), PushConfig.reportEnabled);
            PushConfig.requestTimeout = config.optInt(XorStringDecoder.decode("").intern(), PushConfig.requestTimeout);
            PushConfig.maxRetry = config.optInt(XorStringDecoder.decode("").intern(), PushConfig.maxRetry);
            PushConfig.brandList = config.optString(XorStringDecoder.decode("").intern(), PushConfig.brandList);
        } catch (Exception e) {
        }
    }
}
