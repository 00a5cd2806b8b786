/*
 * Reads one bright-remind flag from a JSON object; null input gives null.
 */
package com.meizu.cloud.pushsdk.notification.model;

import apkmanager.stringen.v1.XorStringDecoder;

import org.json.JSONObject;

public class BrightRemindSetting {
    private boolean isBrightRemind;

    public static BrightRemindSetting fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        BrightRemindSetting setting = new BrightRemindSetting();
        // With no fallback given, optBoolean yields false when the key is missing or its value
        // can't be read as a boolean.
        setting.isBrightRemind = json.optBoolean(XorStringDecoder.decode("").intern());
        return setting;
    }

    public boolean getIsBrightRemind() {
        return isBrightRemind;
    }
}
