package com.igexin.push.protocol.packet;

import com.igexin.push.packet.Message2;

// an answer closing a session request (no body).
public final class SessionPacket extends Message2 {
    public SessionPacket() {
    }

    @Override
    public final void decode(byte[] data) {
    }

    @Override
    public final byte[] encode() {
        return new byte[0];
    }
}
