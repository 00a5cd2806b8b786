/*
 * Type 102 request, below 2000, so isMessage is true. It carries an event code and, when they are
 * set, string parameters.
 */
package com.vivo.push.command;

import com.vivo.push.PushMessage;
import com.vivo.push.PushRequest;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * A statistics event for the push service: an event code and its parameters.
 */
public final class ReportEvent extends PushRequest {
    private long eventCode;
    private HashMap<String, String> params;

    public ReportEvent(long eventCode) {
        super(102);
        this.eventCode = eventCode;
    }

    public final void setParams(HashMap<String, String> params) {
        // Keeps a reference to the map; its contents are serialized only when write runs.
        this.params = params;
    }

    @Override
    protected final void write(PushMessage message) {
        message.putLong("eventCode", this.eventCode);
        if (this.params != null) {
            // The map becomes one JSON object string, for example {"k":"v"}. With no params set,
            // the params key is left out.
            message.putString("params", new JSONObject(this.params).toString());
        }
    }

    @Override
    protected final void read(PushMessage message) {
        this.eventCode = message.getLong("eventCode", 0L);
    }
}
