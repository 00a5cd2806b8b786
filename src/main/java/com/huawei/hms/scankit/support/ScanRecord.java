/*
 * Stores one scan record's identifiers and payload and converts them to and from JSON. fromJson
 * reads each field with optString and decrypts the payload with the cipher from ConfigProvider,
 * keyed by the device key from DeviceKeyHolder. toJson writes the identifiers and embeds the
 * payload parsed as a JSON object. toEncryptedJson builds on toJson and adds the payload encrypted
 * with the same cipher and key.
 */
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
        // A null object leaves every field as it was.
        if (json == null) {
            return;
        }

        requestId = json.optString(XorStringDecoder.decode("").intern());
        payload = json.optString(XorStringDecoder.decode("").intern());
        // The payload field is overwritten with its decrypted form, so after fromJson it holds the
        // plaintext that toJson parses as JSON.
        payload = ConfigProvider.getInstance().getCipher(ConfigProvider.CryptoConfig.nextKey).decrypt(DeviceKeyHolder.getInstance().getDeviceKey(), payload);
        appId = json.optString(XorStringDecoder.decode("").intern());
        scanMode = json.optString(XorStringDecoder.decode("").intern());
        deviceId = json.optString(XorStringDecoder.decode("").intern());
        appVersion = json.optString(XorStringDecoder.decode("").intern());
    }

    @Override
    public JSONObject toJson() throws JSONException {
        final JSONObject top = new JSONObject();
        top.put(XorStringDecoder.decode("").intern(), appId);
        top.put(XorStringDecoder.decode("").intern(), scanMode);
        top.put(XorStringDecoder.decode("").intern(), requestId);
        top.put(XorStringDecoder.decode("").intern(), deviceId);
        top.put(XorStringDecoder.decode("").intern(), appVersion);
        // An empty or null payload makes toJson return null even though the identifiers were
        // already put, and toEncryptedJson turns that null into a JSONException; a payload that is
        // not a JSON object makes the next line throw JSONException.
        if (TextUtils.isEmpty(payload)) {
            return null;
        }
        final JSONObject top1 = new JSONObject(payload);
        top.put(XorStringDecoder.decode("").intern(), top1);
        return top;
    }

    public JSONObject toEncryptedJson() throws JSONException {
        final JSONObject patient = toJson();
        if (patient == null) {
            throw new JSONException(XorStringDecoder.decode("").intern());
        }
        // Encryption reads the plaintext payload field, and the encrypted text is added on top of
        // what toJson already put.
        String encryptPatientData = ConfigProvider.getInstance().getCipher(ConfigProvider.CryptoConfig.nextKey).encryptText(DeviceKeyHolder.getInstance().getDeviceKey(), payload);
        patient.put(XorStringDecoder.decode("").intern(), encryptPatientData);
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
