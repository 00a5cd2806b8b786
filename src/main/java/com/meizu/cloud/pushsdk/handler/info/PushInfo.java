/*
 * Holds a PushPayload, a label and an integer priority so they can be sent through a Parcel. The
 * public constructor reads the priority from a JSON payload string and builds the PushPayload from
 * the other three strings. The parcel constructor and writeToParcel must use the same field order
 * (payload, label, priority), or a round trip would mix up the fields.
 */
package com.meizu.cloud.pushsdk.handler.info;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushInfo implements Parcelable {
    private PushPayload info;
    private String label;
    private int priority;

    /**
     * Parcelable requires this CREATOR; its two overrides simply delegate to the helper methods
     * above them.
     */
    public static final Creator<PushInfo>CREATOR=new Creator<PushInfo>() {
        public PushInfo parseFromParcel(Parcel source) {
            return new PushInfo(source);
        }

        public PushInfo[] createArray(int size) {
            return new PushInfo[size];
        }

        @Override
        public PushInfo createFromParcel(Parcel source) {
            return parseFromParcel(source);
        }

        @Override
        public PushInfo[] newArray(int size) {
            return createArray(size);
        }
    };

    protected PushInfo(Parcel source) {
        // PushPayload's class loader is needed to unmarshal the nested parcelable; the read order
        // mirrors writeToParcel.
        info = source.readParcelable(PushPayload.class.getClassLoader());
        label = source.readString();
        priority = source.readInt();
    }

    public PushInfo(String payload, String label, String priorityKey, String appId, String appSeq) {
        String priorityField = XorStringDecoder.decode("").intern();
        // The label is set before parsing, so it is kept even when the payload is not valid JSON.
        this.label = label;

        try {
            JSONObject json = new JSONObject(payload);
            // The priority stays at 0 when the field is missing, is JSON null, or the payload
            // fails to parse.
            if(!json.isNull(priorityField)) {
                this.priority = json.getInt(priorityField);
            }
        } catch (JSONException e) {
            // A parse failure is logged rather than thrown, so construction always finishes.
            String errorMessage = XorStringDecoder.decode("").intern() + e.getMessage();
            String tag = XorStringDecoder.decode("").intern();
            DebugLogger.e(tag, errorMessage);
        }

        // The payload object is built from the priority key, app id and app sequence, whatever the
        // JSON result was.
        this.info = new PushPayload(priorityKey, appId, appSeq);
    }

    public PushPayload getInfo() {
        return this.info;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getLabel() {
        return this.label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        String prefix = XorStringDecoder.decode("").intern();
        return prefix + this.info + XorStringDecoder.decode("").intern() + this.label + XorStringDecoder.decode("").intern() + this.priority + "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay payload, label, priority to match the Parcel constructor.
        dest.writeParcelable(this.info, flags);
        dest.writeString(this.label);
        dest.writeInt(this.priority);
    }
}
