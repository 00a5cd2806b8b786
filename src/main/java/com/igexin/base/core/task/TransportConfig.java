/*
 * Writes and reads frames with a 9-byte header over a stream and links them to the codec chain.
 * encode runs the chain and then frames the resulting RawPacket; readPacket reads a frame and then
 * decodes it through the chain. Multi-byte fields are big-endian, the ByteBuffer default.
 */
package com.igexin.base.core.task;

import com.igexin.base.core.net.Codec;
import com.igexin.base.core.protocol.message.Packet;
import com.igexin.common.lib.net.Encoder;
import com.igexin.net.stream.PacketReader;
import com.igexin.push.policy.packet.RawPacket;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The socket frame codec: [int body length][byte command][byte state][byte state flags][byte flags][byte option][body].
 * Messages pass the codec chain (PacketConverter) to and from frames.
 */
public final class TransportConfig implements Encoder {
    /**
     * A 4-byte length plus five one-byte fields.
     */
    public static final int HEADER_SIZE = 9;
    private final Codec codec;

    public TransportConfig(Codec codec) {
        this.codec = codec;
    }

    public static byte[] writeFrame(RawPacket packet) {
        // A null body is written as a frame with length 0.
        byte[] body = packet.data == null ? new byte[0] : packet.data;
        return ByteBuffer.allocate(HEADER_SIZE + body.length).putInt(body.length).put((byte) packet.commandId)
                .put((byte) packet.state).put((byte) packet.stateFlags).put(packet.flags).put(packet.option)
                .put(body).array();
    }

    public static RawPacket readFrame(PacketReader input) throws IOException {
        byte[] header = new byte[HEADER_SIZE];
        input.readAll(header);
        ByteBuffer buffer = ByteBuffer.wrap(header);
        int length = buffer.getInt();
        // A negative length, or a body above 1 << 20 = 1 048 576 bytes, ends the read with
        // IOException before any body is allocated.
        if (length < 0 || length > 1 << 20) {
            throw new IOException("frame length " + length);
        }
        RawPacket packet = new RawPacket();
        // commandId and stateFlags are masked to unsigned values, so a byte 0xF0 becomes 240,
        // while state, flags and option keep Java's signed byte.
        packet.commandId = buffer.get() & 0xff;
        packet.state = buffer.get();
        packet.stateFlags = buffer.get() & 0xff;
        packet.flags = buffer.get();
        packet.option = buffer.get();
        byte[] body = new byte[length];
        if (length > 0) {
            input.readAll(body);
        }
        packet.setData(body);
        return packet;
    }

    @Override
    public final Object encode(Object context, Object data) {
        Object encoded = this.codec.encode(data);
        if (encoded instanceof RawPacket) {
            return writeFrame((RawPacket) encoded);
        }
        // When the chain does not produce a RawPacket, an empty array is returned instead of null.
        return new byte[0];
    }

    // the next frame as a message, or null when the chain drops it
    public final Packet readPacket(Object context, PacketReader input) throws IOException {
        return (Packet) this.codec.decode(readFrame(input));
    }
}
