/*
 * Type 97 message whose body is a single signed status byte; an empty body decodes as -1, and
 * encode writes code's low byte.
 */
package com.igexin.push.policy.packet;

import com.igexin.push.packet.WireMessage;

// Command 97: the gateway's status code (0 = ok).
public final class ServerMessage extends WireMessage {
    public int code;

    public ServerMessage() {
        type = 97;
    }

    @Override
    public final void decode(byte[] data) {
        code = data.length > 0 ? data[0] : -1;
    }

    @Override
    public final byte[] encode() {
        return new byte[]{(byte) code};
    }
}
