package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.ScanRecord;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stored reporting record under the p-side names; it is a ScanRecord: type (scan mode), channel (app id),
 * content (payload), time (request id), session (device id) and new-session flag (app version).
 */
public final class StoredRecord extends ScanRecord {

    public void a(JSONObject json) {
        fromJson(json);
    }

    public JSONObject d() throws JSONException {
        return toJson();
    }

    public String b() {
        return scanMode;
    }

    public String c() {
        return requestId;
    }

    public void a(String channel) {
        setAppId(channel);
    }

    public void b(String type) {
        setScanMode(type);
    }

    public void c(String content) {
        setPayload(content);
    }

    public void d(String time) {
        setRequestId(time);
    }

    public void e(String session) {
        setDeviceId(session);
    }

    public void f(String newSession) {
        setAppVersion(newSession);
    }
}
