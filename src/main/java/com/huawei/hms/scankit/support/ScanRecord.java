package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanRecord implements JsonConvertible {
    public String scanMode;
    public String deviceId;
    public String requestId;
    public String appVersion;
    public String appId;
    public String payload;

    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }

        requestId = json.optString(XorStringDecoder._se_v1("").intern());
        payload = json.optString(XorStringDecoder._se_v1("").intern());
        payload = ConfigProvider.getInstance().getCipher(ConfigProvider.CryptoConfig.nextKey).decrypt(DeviceInfo3.getInstance().getDeviceKey(), payload);
        appId = json.optString(XorStringDecoder._se_v1("").intern());
        scanMode = json.optString(XorStringDecoder._se_v1("").intern());
        deviceId = json.optString(XorStringDecoder._se_v1("").intern());
        appVersion = json.optString(XorStringDecoder._se_v1("").intern());
    }

    @Override
    public JSONObject toJson() throws JSONException {
        final JSONObject top = new JSONObject();
        top.put(XorStringDecoder._se_v1("").intern(), appId);
        top.put(XorStringDecoder._se_v1("").intern(), scanMode);
        top.put(XorStringDecoder._se_v1("").intern(), requestId);
        top.put(XorStringDecoder._se_v1("").intern(), deviceId);
        top.put(XorStringDecoder._se_v1("").intern(), appVersion);
        if (TextUtils.isEmpty(payload)) {
            return null;
        }
        final JSONObject top1 = new JSONObject(payload);
        top.put(XorStringDecoder._se_v1("").intern(), top1);
        return top;
    }

    public JSONObject toEncryptedJson() throws JSONException {
        final JSONObject patient = toJson();
        String encryptPatientData = ConfigProvider.getInstance().getCipher(ConfigProvider.CryptoConfig.nextKey).encrypt(DeviceInfo3.getInstance().getDeviceKey(), payload);
        patient.put(XorStringDecoder._se_v1("").intern(), encryptPatientData);
        return patient;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAppVersion(String version) {
        this.appVersion = version;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getScanMode() {
        return scanMode;
    }

    public void setScanMode(String mode) {
        this.scanMode = mode;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
