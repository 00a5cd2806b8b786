/*
 * Holds the fields of one event report and writes them, with the inherited baseInfo, into a flat
 * JSONObject under seven fixed keys. Fields are public and can also be set through plain setters
 * that do no checking.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportData extends BaseResult {
    /**
     * Unlike the other fields, this one starts as null. org.json's put removes a key whose value
     * is null, so the summary key is missing from toJson output until setSummary gives it a value.
     */
    public String summary;
    public String eventType = "";
    public String eventSubtype = "";
    public String endDate = "";
    public String startDate = "";
    public String location = "";

    @Override
    public JSONObject toJson() throws JSONException {
        // A fresh object is built on each call, so later field changes appear only in the next
        // toJson result.
        JSONObject object = new JSONObject();
        object.put(XorStringDecoder.decode("").intern(), baseInfo);
        object.put(XorStringDecoder.decode("").intern(), summary);
        object.put(XorStringDecoder.decode("").intern(), location);
        object.put(XorStringDecoder.decode("").intern(), endDate);
        object.put(XorStringDecoder.decode("").intern(), eventType);
        object.put(XorStringDecoder.decode("").intern(), eventSubtype);
        object.put(XorStringDecoder.decode("").intern(), startDate);
        return object;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setEventSubtype(String eventSubtype) {
        this.eventSubtype = eventSubtype;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
