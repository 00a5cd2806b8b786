package com.meizu.cloud.pushsdk.notification.model;

import apkmanager.stringen.v1.XorStringDecoder;

import org.json.JSONObject;

/**
 * Reads a time display flag and a start and end show time from a JSON object; null input gives
 * null.
 */
public class TimeDisplaySetting {
    private boolean timeDisplay;
    private String startShowTime;
    private String endShowTime;

    public static TimeDisplaySetting fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        TimeDisplaySetting setting = new TimeDisplaySetting();
        // A missing or unreadable flag gives false.
        setting.timeDisplay = json.optBoolean(XorStringDecoder.decode("").intern());
        // Both times are kept as the raw strings and not parsed here; each is null when its key is
        // missing.
        setting.startShowTime = json.optString(XorStringDecoder.decode("").intern(), null);
        setting.endShowTime = json.optString(XorStringDecoder.decode("").intern(), null);
        return setting;
    }

    public boolean isTimeDisplay() {
        return timeDisplay;
    }

    public String getStartShowTime() {
        return startShowTime;
    }

    public String getEndShowTime() {
        return endShowTime;
    }
}
