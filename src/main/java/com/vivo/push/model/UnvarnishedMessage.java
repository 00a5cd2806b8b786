/*
 * The constructor parses the JSON once, setMsgId fills the id afterwards, and unpackToJson writes
 * the four fields back as a new JSON object. msgId stays 0 until setMsgId is called.
 */
package com.vivo.push.model;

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
            this.targetType = object.optInt("targetType");
            this.tragetContent = object.optString("targetContent");
            this.message = object.optString("message");
        } catch (JSONException e) {
            // Text that is not a JSON object is kept whole as the message, with targetType 0 and
            // targetContent null.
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
            object.put("targetType", this.targetType);
            // Putting a null value removes the key, so a null targetContent or message is left out
            // of the output.
            object.put("targetContent", this.tragetContent);
            object.put("message", this.message);
            object.put("msgId", this.msgId);
        } catch (JSONException e) {
            return null;
        }
        return object.toString();
    }
}
