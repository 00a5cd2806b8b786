/*
 * Parses the sound title of an extended setting from a JSON object.
 */
package com.meizu.cloud.pushsdk.notification.model;

import apkmanager.stringen.v1.XorStringDecoder;

import org.json.JSONObject;

public class AdvanceSettingEx {
    private String soundTitle;

    public static AdvanceSettingEx fromJson(JSONObject json) {
        // Null input gives null, not an empty setting.
        if (json == null) {
            return null;
        }
        AdvanceSettingEx setting = new AdvanceSettingEx();
        // The null fallback leaves soundTitle null, not empty, when the key is missing.
        setting.soundTitle = json.optString(XorStringDecoder.decode("").intern(), null);
        return setting;
    }

    public String getSoundTitle() {
        return soundTitle;
    }

    public void setSoundTitle(String soundTitle) {
        this.soundTitle = soundTitle;
    }
}
