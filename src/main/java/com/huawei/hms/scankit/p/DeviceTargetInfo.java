/*
 * Serialises target details into a JSON object. It combines the values stored by the setters f, g
 * and h, deviceId, the fields b, c, d and e from TargetInfoBase, the device model and two constant
 * entries.
 */
package com.huawei.hms.scankit.p;

import android.os.Build;

import apkmanager.stringen.v1.XorStringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceTargetInfo extends TargetInfoBase {
    public String f;
    public String g;
    public String h;

    @Override
    public JSONObject buildJson() throws JSONException {
        // org.json's put removes the key when the value is null, so any field never set is left
        // out of the object.
        JSONObject jSONObject = new JSONObject();
        jSONObject.put(XorStringDecoder.decode("").intern(), this.h);
        jSONObject.put(XorStringDecoder.decode("").intern(), this.deviceId);
        // Build.MODEL is read on each call rather than stored.
        jSONObject.put(XorStringDecoder.decode("").intern(), Build.MODEL);
        jSONObject.put(XorStringDecoder.decode("").intern(), this.f);
        jSONObject.put(XorStringDecoder.decode("").intern(), this.g);
        jSONObject.put(XorStringDecoder.decode("").intern(), this.b);
        jSONObject.put(XorStringDecoder.decode("").intern(), this.c);
        jSONObject.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        jSONObject.put(XorStringDecoder.decode("").intern(), this.d);
        jSONObject.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        jSONObject.put(XorStringDecoder.decode("").intern(), this.e);
        return jSONObject;
    }

    public void f(String str) {
        this.f = str;
    }

    public void g(String str) {
        this.g = str;
    }

    public void h(String str) {
        this.h = str;
    }
}
