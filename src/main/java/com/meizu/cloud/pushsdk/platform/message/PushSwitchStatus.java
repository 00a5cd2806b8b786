/*
 * Reply to a push switch request, adding the notification and through-message switch states to the
 * base code and message.
 */
package com.meizu.cloud.pushsdk.platform.message;

import apkmanager.stringen.v1.XorStringDecoder;

import org.json.JSONObject;

public class PushSwitchStatus extends BasicPushStatus {
    private boolean switchNotificationMessage;
    private boolean switchThroughMessage;

    public PushSwitchStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject object) {
        // Each flag is false when its key is missing or unreadable.
        switchNotificationMessage = object.optBoolean(XorStringDecoder.decode("").intern());
        switchThroughMessage = object.optBoolean(XorStringDecoder.decode("").intern());
    }

    public boolean isSwitchNotificationMessage() {
        return switchNotificationMessage;
    }

    public boolean isSwitchThroughMessage() {
        return switchThroughMessage;
    }
}
