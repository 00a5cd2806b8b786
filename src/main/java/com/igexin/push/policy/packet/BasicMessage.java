/*
 * Type 0 message with an empty body: decode ignores its input and encode always returns zero
 * bytes.
 */
package com.igexin.push.policy.packet;

import com.igexin.push.packet.WireMessage;

// Command 0: a query of the gateway and its (heartbeat) answer (no body).
public final class BasicMessage extends WireMessage {
    public BasicMessage() {
        type = 0;
    }

    @Override
    public final void decode(byte[] data) {
    }

    @Override
    public final byte[] encode() {
        return new byte[0];
    }
}
