/*
 * Adds event fields to the shared record JSON. toJson starts from the base object and appends the
 * name, type, timestamp and value. It returns null if the base builds nothing or a put fails.
 */
package com.xiaomi.stats.model;

import apkmanager.stringen.v1.XorStringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventRecord extends StatsRecord {
    public String eventName;
    public int eventType;
    public long timestamp;
    public String eventValue;

    @Override
    public final JSONObject toJson() {
        try {
            JSONObject jsonObject = super.toJson();
            if (jsonObject == null) {
                return null;
            }
            jsonObject.put(XorStringDecoder.decode("").intern(), this.eventName);
            jsonObject.put(XorStringDecoder.decode("").intern(), this.eventType);
            jsonObject.put(XorStringDecoder.decode("").intern(), this.timestamp);
            String str = XorStringDecoder.decode("").intern();
            // A null value is written as an empty string, so the key is still present in the
            // output.
            jsonObject.put(str, this.eventValue == null ? "" : this.eventValue);
            return jsonObject;
        } catch (JSONException e) {
            com.xiaomi.channel.commonutils.logger.Logger.log(e);
            return null;
        }
    }

    @Override
    public final String toJsonString() {
        // The base toJsonString calls this.toJson, which dispatches to the override above, so the
        // text includes the event fields.
        return super.toJsonString();
    }
}
