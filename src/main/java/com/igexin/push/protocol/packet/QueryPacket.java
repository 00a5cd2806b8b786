package com.igexin.push.protocol.packet;

import com.igexin.push.packet.Message2;

// a query of the gateway (command 0, answered like a heartbeat) (no body).
public final class QueryPacket extends Message2 {
    public QueryPacket() {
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
