/*
 * Reads a message's base and inner style numbers from a JSON object; null input gives null.
 */
package com.meizu.cloud.pushsdk.notification.model;

import apkmanager.stringen.v1.XorStringDecoder;

import org.json.JSONObject;

public class NotificationStyle {
    private int baseStyle;
    private int innerStyle;

    public static NotificationStyle fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        NotificationStyle style = new NotificationStyle();
        // optInt yields 0 for a missing or non-numeric value, and 0 is the code of FLYME in
        // BaseStyleModel and of EXPANDABLE_STANDARD in InnerStyleLayout.
        style.baseStyle = json.optInt(XorStringDecoder.decode("").intern());
        style.innerStyle = json.optInt(XorStringDecoder.decode("").intern());
        return style;
    }

    public int getBaseStyle() {
        return baseStyle;
    }

    public int getInnerStyle() {
        return innerStyle;
    }
}
