/*
 * Tests push messages going through a TransportConfig built on a PacketConverter. In a round trip,
 * encode turns a message into a frame byte array, and readPacket parses that frame back through a
 * PacketReader. The other tests call the converter directly: encoding an array gives one RawPacket
 * per message, and decode returns null for frames it rejects.
 */
package com.igexin.push.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.igexin.base.core.task.TransportConfig;
import com.igexin.net.stream.PacketReader;
import com.igexin.push.packet.FlaggedMessage;
import com.igexin.push.packet.TokenPacket;
import com.igexin.push.packet.WireMessage;
import com.igexin.push.policy.packet.RawPacket;
import com.igexin.push.policy.packet.ServerMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

// Messages to frames and back, through the codec chain the core installs.
@RunWith(RobolectricTestRunner.class)
public class PacketConverterTest {
    /**
     * One config instance serves every round trip in a test.
     */
    private final TransportConfig config = new TransportConfig(new PacketConverter("", null));

    /**
     * Callers cast the returned object to the type they sent, so a wrong message type fails with a
     * ClassCastException.
     */
    private Object roundTrip(Object message) throws Exception {
        byte[] frame = (byte[]) this.config.encode(null, message);
        return this.config.readPacket(null, new PacketReader(new ByteArrayInputStream(frame)));
    }

    @Test
    public void messagesSurviveTheFrameCodec() throws Exception {
        ServerMessage status = new ServerMessage();
        status.code = 3;
        assertEquals(3, ((ServerMessage) roundTrip(status)).code);

        TokenPacket token = new TokenPacket();
        // The value 1234567890123 needs more than 32 bits, so getting it back shows the full long
        // width is kept.
        token.timestamp = 1234567890123L;
        assertEquals(1234567890123L, ((TokenPacket) roundTrip(token)).timestamp);

        // a flagged message with a (hidden) charset keeps its value behind the text length
        FlaggedMessage flagged = new FlaggedMessage();
        flagged.hasCharset = true;
        flagged.charset = "";
        flagged.text = "";
        // The value 42 has to be read after the text, so any error in that length shifts it.
        flagged.value = 42L;
        assertEquals(42L, ((FlaggedMessage) roundTrip(flagged)).value);
    }

    @Test
    public void aBatchKeepsEachMessagesFlagsAndOptions() {
        TokenPacket token = new TokenPacket();
        token.headerFlags = 4;
        token.options = 27;
        ServerMessage status = new ServerMessage();
        status.headerFlags = 20;
        // Packets come back in input order, so index 0 is the token and index 1 is the status.
        RawPacket[] packets = (RawPacket[]) new PacketConverter("", null).encode(new WireMessage[]{token, status});
        assertEquals(4, packets[0].flags);
        assertEquals(27, packets[0].option);
        assertEquals(20, packets[1].flags);
        // No option is set on the status message; 11 is what encode produces for it.
        assertEquals(11, packets[1].option);
    }

    @Test
    public void unvalidatedFramesAreDropped() {
        PacketConverter converter = new PacketConverter("", null);
        RawPacket response = new RawPacket();
        response.commandId = 26;
        response.state = 1;
        response.setData(new byte[16]);
        // state 1 passes only as a valid response (26 with the expected status)
        assertNull(converter.decode(response));
        // The same response with state 7 and stateFlags 32 is still dropped.
        response.state = 7;
        response.stateFlags = 32;
        assertNull(converter.decode(response));
        RawPacket unknown = new RawPacket();
        // Command 99 with an empty body is also rejected, which gives null.
        unknown.commandId = 99;
        unknown.setData(new byte[0]);
        assertNull(converter.decode(unknown));
    }
}
