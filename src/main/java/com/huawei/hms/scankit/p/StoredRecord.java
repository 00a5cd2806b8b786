/*
 * Holds no state of its own: every method forwards to one inherited ScanRecord method or field.
 * Reads and writes through either name therefore see the same value. readJson is the call
 * StoredRecordLoader.parseInto uses to fill each record from one element of a stored JSON array.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.ScanRecord;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stored reporting record under the p-side names; it is a ScanRecord: type (scan mode), channel (app id),
 * content (payload), time (request id), session (device id) and new-session flag (app version).
 */
public final class StoredRecord extends ScanRecord {

    /**
     * Declares no JSONException, so any handling of malformed fields rests with fromJson.
     */
    public void readJson(JSONObject json) {
        fromJson(json);
    }

    public JSONObject writeJson() throws JSONException {
        return toJson();
    }

    /**
     * Returns the inherited field directly, not through a getter, so it reflects exactly what
     * setType or setScanMode last stored.
     */
    public String getType() {
        return scanMode;
    }

    public String getTime() {
        return requestId;
    }

    public void setChannel(String channel) {
        setAppId(channel);
    }

    public void setType(String type) {
        setScanMode(type);
    }

    public void setContent(String content) {
        setPayload(content);
    }

    public void setTime(String time) {
        setRequestId(time);
    }

    public void setSession(String session) {
        setDeviceId(session);
    }

    public void setNewSession(String newSession) {
        setAppVersion(newSession);
    }
}
