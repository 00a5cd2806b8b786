/*
 * Type 20 message whose body is a single result byte, read signed; an empty body decodes as 0.
 */
package com.igexin.push.policy.packet;

import com.igexin.push.packet.WireMessage;

// Command 20: the login result (1 = logged in).
public final class PushMessage extends WireMessage {
    public int result;

    public PushMessage() {
        type = 20;
    }

    @Override
    public final void decode(byte[] data) {
        result = data.length > 0 ? data[0] : 0;
    }

    @Override
    public final byte[] encode() {
        return new byte[]{(byte) result};
    }
}
