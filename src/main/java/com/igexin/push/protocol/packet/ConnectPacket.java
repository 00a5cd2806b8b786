/*
 * Message with an empty body: decode ignores its input, encode returns zero bytes, and type keeps
 * its default of 0.
 */
package com.igexin.push.protocol.packet;

import com.igexin.push.packet.WireMessage;

// an answer closing a connect request (no body).
public final class ConnectPacket extends WireMessage {
    public ConnectPacket() {
    }

    @Override
    public final void decode(byte[] data) {
    }

    @Override
    public final byte[] encode() {
        return new byte[0];
    }
}
