/*
 * Adds performance fields (type, value and timestamp) to the base record JSON, with the same
 * null-on-failure rule as the base toJson.
 */
package com.xiaomi.stats.model;

import apkmanager.stringen.v1.XorStringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class PerfRecord extends StatsRecord {
    public int perfType;
    public long perfValue;
    public long timestamp;

    /**
     * Value and timestamp start at -1 rather than 0, and a -1 is serialized as it is when a caller
     * never sets them.
     */
    public PerfRecord() {
        perfValue = (long) -1;
        timestamp = (long) -1;
    }

    @Override
    public final JSONObject toJson() {
        try {
            JSONObject jsonObject = super.toJson();
            if (jsonObject == null) {
                return null;
            }
            jsonObject.put(XorStringDecoder.decode("").intern(), this.perfType);
            jsonObject.put(XorStringDecoder.decode("").intern(), this.perfValue);
            jsonObject.put(XorStringDecoder.decode("").intern(), this.timestamp);
            return jsonObject;
        } catch (JSONException e) {
            com.xiaomi.channel.commonutils.logger.Logger.log(e);
            return null;
        }
    }

    @Override
    public final String toJsonString() {
        // The base method calls this.toJson, which dispatches here, so the string includes the
        // perf fields.
        return super.toJsonString();
    }
}
