/*
 * Request of command type 101 that adds no message keys. write and read are empty, and toString
 * returns a fixed decoded string.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.PushMessage;
import com.vivo.push.PushRequest;

public final class ReportCommand extends PushRequest {
    public ReportCommand() {
        super(101);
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
