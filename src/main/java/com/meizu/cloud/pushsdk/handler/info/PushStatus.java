/*
 * Wraps the result of a push request. It parses a code, a boolean flag and a list of tags from a
 * JSON string, keeps that string as rawJson, and pairs them with a PushPayload built from the
 * other three constructor arguments. The object travels through Android Parcels, and the Parcel
 * constructor reads fields in the order writeToParcel writes them.
 */
package com.meizu.cloud.pushsdk.handler.info;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushStatus implements Parcelable {
    private int code;
    private boolean flag;
    private List<String> tags;
    private PushPayload target;
    private String rawJson;

    protected PushStatus(Parcel in) {
        code = in.readInt();
        flag = in.readByte() != 0;
        tags = in.createStringArrayList();
        target = in.readParcelable(PushPayload.class.getClassLoader());
        rawJson = in.readString();
    }

    public static final Creator<PushStatus> CREATOR = new Creator<PushStatus>() {
        public PushStatus create(Parcel param1Parcel) {
            return new PushStatus(param1Parcel);
        }

        public PushStatus[] createArray(int param1Int) {
            return new PushStatus[param1Int];
        }

        @Override
        public PushStatus createFromParcel(Parcel param1Parcel) {
            return create(param1Parcel);
        }

        @Override
        public PushStatus[] newArray(int param1Int) {
            return createArray(param1Int);
        }
    };

    /**
     * The locals code, flag and tags hold the JSON keys and shadow the fields, which is why the
     * assignments use this. When keys are missing, code stays 0, flag stays false and tags stays
     * null.
     */
    public PushStatus(String input, String key, String targetId, String appId) {
        String tags = XorStringDecoder.decode("")
                .intern();
        String flag = XorStringDecoder.decode("").intern();
        String code = XorStringDecoder.decode("").intern();
        rawJson = input;
        try {
            JSONObject root = new JSONObject(input);
            if (!root.isNull(code)) {
                this.code = root.getInt(code);
            }
            if (!root.isNull(flag)) {
                this.flag = root.getBoolean(flag);
            }
            // A JSONException, even mid-array, is logged and ends parsing, so tags may hold only
            // the elements read so far.
            if (!root.isNull(tags)) {
                JSONArray array = root.getJSONArray(tags);
                this.tags = new ArrayList<>();
                for(int i = 0; i < array.length(); ++i) {
                    this.tags.add(array.getString(i));
                }
            }
        } catch (JSONException jsonException) {
            DebugLogger.e(XorStringDecoder.decode("")
                    .intern(), XorStringDecoder.decode("")
                    .intern() + jsonException.getMessage());
        }
        // Built after the try block, so target is set even when the input is not valid JSON.
        target = new PushPayload(key, targetId, appId);
    }

    public int getCode() {
        return code;
    }

    public boolean isFlag() {
        return flag;
    }

    public List<String> getTags() {
        return tags;
    }

    public PushPayload getTarget() {
        return target;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return XorStringDecoder.decode("")
                .intern() + code + XorStringDecoder.decode("")
                .intern() + flag + XorStringDecoder.decode("")
                .intern() + tags + XorStringDecoder.decode("")
                .intern() + target + XorStringDecoder.decode("")
                .intern() + rawJson + "";
    }

    /**
     * The order must match the Parcel constructor: int, flag byte, string list, parcelable target,
     * then rawJson.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(code);
        parcel.writeByte((byte) (flag ? 1 : 0));
        parcel.writeStringList(tags);
        parcel.writeParcelable(target, i);
        parcel.writeString(rawJson);
    }
}
