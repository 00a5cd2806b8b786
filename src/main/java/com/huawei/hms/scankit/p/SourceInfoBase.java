/*
 * An abstract BaseResult whose toJson returns whatever the subclass's buildJson produces. Each
 * concrete source type owns its JSON layout, while callers fill the shared public fields.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.BaseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The source part of an upload request under the p-side names; it is a BaseResult.
 */
public abstract class SourceInfoBase extends BaseResult {

    public String appId;
    public String packageName;
    public String version;
    public String traceId;
    public String e;
    public String f;

    public abstract JSONObject buildJson() throws JSONException;

    @Override
    public JSONObject toJson() throws JSONException {
        // Any JSONException thrown by buildJson reaches toJson callers unchanged.
        return buildJson();
    }
}
