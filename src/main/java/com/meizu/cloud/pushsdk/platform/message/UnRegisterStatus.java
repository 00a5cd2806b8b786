package com.meizu.cloud.pushsdk.platform.message;

import apkmanager.stringen.v1.XorStringDecoder;

import org.json.JSONObject;

/**
 * Reply to an unregister request, adding a success flag that is false when its key is missing.
 */
public class UnRegisterStatus extends BasicPushStatus {
    private boolean unRegisterSuccess;

    public UnRegisterStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject object) {
        unRegisterSuccess = object.optBoolean(XorStringDecoder.decode("").intern());
    }

    public boolean isUnRegisterSuccess() {
        return unRegisterSuccess;
    }
}
