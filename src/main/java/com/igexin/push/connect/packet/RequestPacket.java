/*
 * A fixed 8-byte message of type 9 whose body is one big-endian long, written and read at offset
 * 0.
 */
package com.igexin.push.connect.packet;

import com.igexin.base.core.util.ByteUtils;
import com.igexin.push.packet.WireMessage;

// The client's answer to a session token (command 9): the token's timestamp.
public final class RequestPacket extends WireMessage {
    public long timestamp;

    public RequestPacket() {
        type = 9;
    }

    @Override
    public final void decode(byte[] data) {
        // Data shorter than 8 bytes throws ArrayIndexOutOfBoundsException.
        timestamp = ByteUtils.readLong(data, 0);
    }

    @Override
    public final byte[] encode() {
        byte[] data = new byte[8];
        ByteUtils.writeLong(timestamp, data, 0);
        return data;
    }
}
