/*
 * Base for stats records. It captures the OS release plus incremental build and a device id when
 * each record is created. toJson writes these, along with the app and SDK fields, into a new JSON
 * object. Subclasses call super.toJson and add their own keys, and toJsonString turns whatever the
 * overridden toJson returns into text.
 */
package com.xiaomi.stats.model;

import android.os.Build;

import apkmanager.stringen.v1.XorStringDecoder;

import com.xiaomi.push.DeviceFacts;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsRecord {
    private String osVersion = Build.VERSION.RELEASE + XorStringDecoder.decode("").intern() + Build.VERSION.INCREMENTAL;
    private String deviceId = DeviceFacts.getDeviceId();
    public int sdkVersion;
    public String appPackage;
    public String appChannel;
    public int appVersionCode;
    public String appVersionName;

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(XorStringDecoder.decode("").intern(), this.appVersionCode);
            jsonObject.put(XorStringDecoder.decode("").intern(), this.sdkVersion);
            jsonObject.put(XorStringDecoder.decode("").intern(), this.appVersionName);
            jsonObject.put(XorStringDecoder.decode("").intern(), this.osVersion);
            jsonObject.put(XorStringDecoder.decode("").intern(), this.deviceId);
            jsonObject.put(XorStringDecoder.decode("").intern(), this.appPackage);
            jsonObject.put(XorStringDecoder.decode("").intern(), this.appChannel);
            return jsonObject;
        } catch (JSONException e) {
            com.xiaomi.channel.commonutils.logger.Logger.log(e);
            // A JSONException yields null here; toJsonString maps null to an empty string, and the
            // subclass toJson methods pass it on as null.
            return null;
        }
    }

    public String toJsonString() {
        JSONObject jsonObject = this.toJson();
        return jsonObject == null ? "" : jsonObject.toString();
    }
}
