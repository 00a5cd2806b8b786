/*
 * Request of type 2011, so isMessage is false. It carries one string under the debugParam key, and
 * read restores that string from a received Bundle.
 */
package com.vivo.push.command;

import com.vivo.push.PushMessage;
import com.vivo.push.PushRequest;

/**
 * Sends a debug parameter to the push service.
 */
public final class DebugCommand extends PushRequest {
    private String debugParam;

    public DebugCommand(String debugParam) {
        super(2011);
        this.debugParam = debugParam;
    }

    @Override
    protected final void write(PushMessage message) {
        message.putString("debugParam", this.debugParam);
    }

    @Override
    protected final void read(PushMessage message) {
        this.debugParam = message.getString("debugParam");
    }

    public final String getDebugParam() {
        return this.debugParam;
    }
}
