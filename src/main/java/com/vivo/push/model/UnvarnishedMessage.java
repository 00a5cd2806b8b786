package com.vivo.push.model;

import apkmanager.stringen.v1.XorStringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pass-through message for the app: its JSON, read in and written back out.
 */
public final class UnvarnishedMessage {
    private long msgId;
    private int targetType;
    private String tragetContent;
    private String message;

    public UnvarnishedMessage(String json) {
        try {
            JSONObject object = new JSONObject(json);
            this.targetType = object.optInt(XorStringDecoder.decode("").intern());
            this.tragetContent = object.optString(XorStringDecoder.decode("").intern());
            this.message = object.optString(XorStringDecoder.decode("").intern());
        } catch (JSONException e) {
            this.message = json;
        }
    }

    public final void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public final int getTargetType() {
        return this.targetType;
    }

    public final String getTragetContent() {
        return this.tragetContent;
    }

    public final String unpackToJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(XorStringDecoder.decode("").intern(), this.targetType);
            object.put(XorStringDecoder.decode("").intern(), this.tragetContent);
            object.put(XorStringDecoder.decode("").intern(), this.message);
            object.put(XorStringDecoder.decode("").intern(), this.msgId);
        } catch (JSONException e) {
            return null;
        }
        return object.toString();
    }
}
