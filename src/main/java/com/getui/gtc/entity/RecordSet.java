/*
 * Builds a record collection from a map of strings. One map entry holds a JSON document whose name
 * and array of record objects become Record instances, stored in a SparseArray keyed by record id.
 * Another entry holds a delimited list of ids, and each matching record is flagged as read. toJson
 * writes the set back to JSON and delegates each record to Record.toJson, which turns the
 * millisecond timestamp back into seconds. Record also implements Parcelable, writing and reading
 * its fields in one fixed order.
 */
package com.getui.gtc.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.util.log.Logger;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RecordSet {
    /**
     * Keyed by recordId, so a second record with the same id replaces the first; positional access
     * through getRecordAt follows the SparseArray's ascending key order.
     */
    public SparseArray<Record> records = new SparseArray<>();
    private String name;

    /**
     * Returns null when the JSON entry is missing or empty, or when parsing throws, for example
     * because a record lacks a required string key. Since ret is assigned only after the loop
     * ends, one bad record discards the whole set rather than keeping the records parsed before
     * it.
     */
    public static RecordSet fromMap(Map<String, String> map) {
        // The decoded keys are held in locals so they are reused on every loop pass; the name key
        // serves both the set's own name and each record's name.
        final String TIMESTAMP_KEY = XorStringDecoder.decode("").intern();
        final String ENABLED_KEY = XorStringDecoder.decode("").intern();
        final String NAME_KEY = XorStringDecoder.decode("").intern();
        RecordSet ret = null;
        final String recordsJson = map.get(XorStringDecoder.decode("").intern());
        if (TextUtils.isEmpty(recordsJson)) {
            return ret;
        }
        try {
            final JSONObject root = new JSONObject(recordsJson);
            final RecordSet parsed = new RecordSet();
            parsed.name = root.getString(NAME_KEY);
            final JSONArray data = root.getJSONArray(XorStringDecoder.decode("").intern());
            // An empty array still yields a named set with zero records.
            if (data != null && data.length() > 0) {
                Record r;
                JSONObject json;
                final int len = data.length();
                for (int i = 0; i < len; i++) {
                    json = data.getJSONObject(i);
                    (r = new Record()).recordId = json.getInt(XorStringDecoder.decode("").intern());
                    r.name = json.getString(NAME_KEY);
                    r.type = json.getString(XorStringDecoder.decode("").intern());
                    r.content = json.getString(XorStringDecoder.decode("").intern());
                    r.summary = json.getString(XorStringDecoder.decode("").intern());
                    r.extra = json.getString(XorStringDecoder.decode("").intern());
                    r.tag = json.getString(XorStringDecoder.decode("").intern());
                    // The enabled and timestamp keys are optional; when one is absent, the field
                    // keeps its default of false or 0.
                    if (json.has(ENABLED_KEY)) r.enabled = json.getBoolean(ENABLED_KEY);
                    if (json.has(TIMESTAMP_KEY)) {
                        final String created = json.getString(TIMESTAMP_KEY);
                        long timestamp = 0;
                        try {
                            // The stored value is in seconds: "1700" becomes 1,700,000 ms. A
                            // non-numeric value is logged and leaves the timestamp at 0.
                            timestamp = Long.parseLong(created) * 1000; // ms
                        } catch (Exception e) {
                            Logger.log(e);
                        }
                        r.timestamp = timestamp;
                    }
                    parsed.records.put(r.recordId, r);
                }
            }
            ret = parsed;
        } catch (Throwable e) {
            Logger.log(e);
        }
        final String readIds = map.get(XorStringDecoder.decode("").intern());
        if (ret != null && !TextUtils.isEmpty(readIds)) {
            // Each piece is parsed separately. A non-numeric piece is skipped by the empty catch,
            // and an id with no matching record is ignored, so only records present in the set are
            // marked read.
            final String[] ids = readIds.split(XorStringDecoder.decode("").intern());
            for (String id : ids) {
                try {
                    Record r = ret.getRecord(Integer.parseInt(id));
                    if (r != null) r.read = true;
                } catch (Exception ignored) {
                }
            }
        }
        return ret;
    }

    /**
     * i is a position from 0 to size-1, not a record id; the key found at that position selects
     * the record.
     */
    public final Record getRecordAt(int i) {
        return records.get(records.keyAt(i));
    }

    /**
     * If a put fails, the error is logged and the JSON built so far is returned. The read flag is
     * not written here, so read state survives only through the separate id list that fromMap
     * consumes.
     */
    public final String toJson() {
        final JSONObject recordSetJson = new JSONObject();
        try {
            recordSetJson.put(XorStringDecoder.decode("").intern(), name);
            final JSONArray recordArray = new JSONArray();
            recordSetJson.put(XorStringDecoder.decode("").intern(), recordArray);
            final int numRecords = records.size();
            Record r;
            for (int i = 0; i < numRecords; i++) {
                r = getRecordAt(i);
                // Each record's JSON string is parsed back into an object so it nests as an object
                // rather than as a string.
                recordArray.put(i, new JSONObject(r.toJson()));
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return recordSetJson.toString();
    }

    public final Record getRecord(int recordId) {
        return records.get(recordId);
    }

    /**
     * Removing an id that is not present leaves the set unchanged.
     */
    public final void removeRecord(int recordId) {
        records.remove(recordId);
    }

    public static final class Record implements Parcelable {
        // ==== fields ====
        public static final Creator<Record> CREATOR = new Creator<Record>() {
            public final Record createFromParcel(Parcel source) {
                return new Record(source);
            }

            public final Record[] newArray(int size) {
                return new Record[size];
            }
        };
        public int recordId;
        public String name;
        public String type;
        public String content;
        public String extra;
        public String tag;
        public long timestamp;
        public String summary;
        public boolean enabled;
        public boolean read;

        // ==== methods ====
        public Record() {
        }

        /**
         * Must read in exactly the order writeToParcel writes; the two booleans travel as bytes,
         * where any nonzero byte means true.
         */
        protected Record(Parcel in) {
            recordId = in.readInt();
            name = in.readString();
            type = in.readString();
            content = in.readString();
            extra = in.readString();
            tag = in.readString();
            timestamp = in.readLong();
            summary = in.readString();
            enabled = in.readByte() != 0;
            read = in.readByte() != 0;
        }

        public final int describeContents() {
            return 0;
        }

        /**
         * Fields are written in the order the Parcel constructor reads them.
         */
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(recordId);
            dest.writeString(name);
            dest.writeString(type);
            dest.writeString(content);
            dest.writeString(extra);
            dest.writeString(tag);
            dest.writeLong(timestamp);
            dest.writeString(summary);
            dest.writeByte((byte) (enabled ? 1 : 0));
            dest.writeByte((byte) (read ? 1 : 0));
        }

        public final String toJson() {
            final JSONObject json = new JSONObject();
            try {
                json.put(XorStringDecoder.decode("").intern(), recordId).put(XorStringDecoder.decode("").intern(), name).put(XorStringDecoder.decode("").intern(), type);
                json.put(XorStringDecoder.decode("").intern(), content).put(XorStringDecoder.decode("").intern(), summary)
                        .put(XorStringDecoder.decode("").intern(), enabled);
                // Integer division drops the milliseconds, so 1,700,999 becomes "1700". That
                // matches the seconds string fromMap multiplies back, but sub-second precision is
                // lost on a round trip.
                json.put(XorStringDecoder.decode("").intern(), String.valueOf(timestamp / 1000)).put(XorStringDecoder.decode("").intern(), tag)
                        .put(XorStringDecoder.decode("").intern(), extra);
            } catch (Exception e) {
                Logger.error(e);
            }
            return json.toString();
        }
    }
}
