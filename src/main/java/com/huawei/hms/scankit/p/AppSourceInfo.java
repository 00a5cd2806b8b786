/*
 * Adds field g to the SourceInfoBase fields and writes them all into a JSON object, one key per
 * field. A single decoded value is stored under the first two keys.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.XorStringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSourceInfo extends SourceInfoBase {
    /**
     * Starts as an empty string, so buildJson writes this key even when g(String) is never called.
     */
    public String g = "";

    @Override
    public JSONObject buildJson() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        String key = XorStringDecoder.decode("").intern();
        String value = XorStringDecoder.decode("").intern();
        jSONObject.put(key, value);
        jSONObject.put(XorStringDecoder.decode("").intern(), value);
        // traceId, appId, f, packageName, version and e come from SourceInfoBase. JSONObject.put
        // removes a key whose value is null, so a null field is left out instead of written.
        jSONObject.put(XorStringDecoder.decode("").intern(), this.traceId);
        jSONObject.put(XorStringDecoder.decode("").intern(), this.appId);
        jSONObject.put(XorStringDecoder.decode("").intern(), this.g);
        jSONObject.put(XorStringDecoder.decode("").intern(), this.f);
        jSONObject.put(XorStringDecoder.decode("").intern(), this.packageName);
        jSONObject.put(XorStringDecoder.decode("").intern(), this.version);
        jSONObject.put(XorStringDecoder.decode("").intern(), this.e);
        return jSONObject;
    }

    public void g(String str) {
        this.g = str;
    }
}
