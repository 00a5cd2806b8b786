/*
 * Holds one configuration entry (key, value, enabled flag, extra data and remark) that can be
 * built from a JSON object and passed through Android Parcels. fromJson fills only key, value and
 * enabled. Extra data and remark come only from setters or a parcel.
 */
package com.meizu.cloud.pushsdk.handler.info;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushConfig implements Parcelable {

    private String key;
    private String value;
    private boolean enabled = false;
    private String extraData;
    private String remark;

    public PushConfig() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them, so changing one side without the
     * other shifts every later field. The flag travels as a single byte, where non-zero means
     * true.
     */
    protected PushConfig(Parcel in) {
        key = in.readString();
        value = in.readString();
        enabled = in.readByte() != 0;
        extraData = in.readString();
        remark = in.readString();
    }

    /**
     * Never returns null. A null object or a JSON error is logged, and the config built so far is
     * returned. On success, the return inside the try skips the log.
     */
    public static PushConfig fromJson(JSONObject jsonObject) {
        String keyField = XorStringDecoder.decode("").intern();
        String valueField = XorStringDecoder.decode("").intern();
        String enableField = XorStringDecoder.decode("").intern();
        PushConfig pushConfig = new PushConfig();
        String tag = XorStringDecoder.decode("").intern();
        String errorMessage;
        if (jsonObject != null)
            try {
                if (!jsonObject.isNull(keyField))
                    pushConfig.setKey(jsonObject.getString(keyField));
                if (!jsonObject.isNull(valueField))
                    pushConfig.setValue(jsonObject.getString(valueField));
                if (!jsonObject.isNull(enableField))
                    pushConfig.setEnabled((jsonObject.getInt(enableField) == 0));
                return pushConfig;
            } catch (JSONException e) {
                errorMessage = XorStringDecoder.decode("").intern() + e.getMessage();
            }
        else
            errorMessage = XorStringDecoder.decode("").intern();
        DebugLogger.e(tag, errorMessage);
        return pushConfig;
    }

    /**
     * createFromParcel and newArray only forward to create and createArray.
     */
    public static final Parcelable.Creator<PushConfig> CREATOR = new Parcelable.Creator<PushConfig>() {
        public PushConfig create(Parcel param1Parcel) {
            return new PushConfig(param1Parcel);
        }

        public PushConfig[] createArray(int param1Int) {
            return new PushConfig[param1Int];
        }

        @Override
        public PushConfig createFromParcel(Parcel param1Parcel) {
            return create(param1Parcel);
        }

        @Override
        public PushConfig[] newArray(int param1Int) {
            return createArray(param1Int);
        }
    };

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must stay in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(key);
        parcel.writeString(value);
        parcel.writeByte((byte) (enabled ? 1 : 0));
        parcel.writeString(extraData);
        parcel.writeString(remark);
    }

    public String getRemark() {
        return remark;
    }

    @Override
    public String toString() {
        return XorStringDecoder.decode("").intern() + key + "" +
                XorStringDecoder.decode("").intern() + value + "" +
                XorStringDecoder.decode("").intern() + enabled +
                XorStringDecoder.decode("").intern() + extraData + "" +
                XorStringDecoder.decode("").intern() + remark + "";
    }
}
