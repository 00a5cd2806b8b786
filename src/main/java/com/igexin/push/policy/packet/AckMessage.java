/*
 * Type 37 message whose body is decoded as UTF-8 text into payload and encoded back the same way;
 * a null payload encodes as no bytes.
 */
package com.igexin.push.policy.packet;

import com.igexin.push.packet.WireMessage;

import java.nio.charset.StandardCharsets;

// Command 37: a network command of the gateway, its body a JSON text.
public final class AckMessage extends WireMessage {
    public String payload;

    public AckMessage() {
        type = 37;
    }

    @Override
    public final void decode(byte[] data) {
        payload = new String(data, StandardCharsets.UTF_8);
    }

    @Override
    public final byte[] encode() {
        return payload == null ? new byte[0] : payload.getBytes(StandardCharsets.UTF_8);
    }
}
