/*
 * Request of command type 0 that adds no keys of its own. write and read do nothing, and toString
 * returns a fixed decoded string.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.PushMessage;
import com.vivo.push.PushRequest;

public final class EmptyCommand extends PushRequest {
    public EmptyCommand() {
        super(0);
    }

    @Override
    protected final void write(PushMessage message) {
    }

    @Override
    protected final void read(PushMessage message) {
    }

    @Override
    public final String toString() {
        return XorStringDecoder.decode("").intern();
    }
}
