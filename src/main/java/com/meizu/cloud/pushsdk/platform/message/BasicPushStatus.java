/*
 * Base of all push request replies: the constructor parses a JSON string for code and message,
 * then calls parseValue so each subclass reads its own fields from the same object.
 */
package com.meizu.cloud.pushsdk.platform.message;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class BasicPushStatus implements Serializable {
    private String code;
    private String message;

    public BasicPushStatus() {
    }

    public BasicPushStatus(String json) {
        // A null or empty string leaves every field at its default and skips parseValue.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            code = object.optString(XorStringDecoder.decode("").intern(), null);
            message = object.optString(XorStringDecoder.decode("").intern(), null);
            // parseValue runs inside this constructor, before subclass field initializers; a
            // subclass field given an initial value would overwrite what was parsed, so parsed
            // fields must have none.
            parseValue(object);
        } catch (JSONException e) {
            // Malformed JSON is logged and not rethrown, so the object still exists with unset
            // fields.
            DebugLogger.e(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + e.getMessage());
        }
    }

    protected void parseValue(JSONObject object) {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // A RegisterStatus with code 200 and message ok prints as RegisterStatus{200, ok}.
        return getClass().getSimpleName() + '{' + code + ", " + message + '}';
    }
}
