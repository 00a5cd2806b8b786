package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.DeviceReportBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device part of an upload request under the p-side names; it is a DeviceReportBase.
 */
public abstract class TargetInfoBase extends DeviceReportBase {

    public String deviceId;
    public String b;
    public String c;
    public String d;
    public String e;

    public abstract JSONObject buildJson() throws JSONException;

    @Override
    public JSONObject toJson() throws JSONException {
        return buildJson();
    }
}
