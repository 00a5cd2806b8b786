/*
 * Stands for the device part of an upload; on its own it serialises to an empty JSON object.
 */
package com.huawei.hms.scankit.support;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The part of an upload request that describes the device.
 */
public class DeviceReportBase implements JsonConvertible {

    @Override
    public JSONObject toJson() throws JSONException {
        return new JSONObject();
    }
}
