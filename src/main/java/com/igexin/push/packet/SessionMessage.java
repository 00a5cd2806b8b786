/*
 * Reads and writes a type 96 session message. decode reads a code byte, then a name, a byte
 * payload and a tag, each with a one-byte length. encode writes a zero code byte and the name,
 * then a key from CryptoHelper.deriveKey with a 2-byte length, then a CryptoHelper hash of the
 * current time in seconds with a one-byte length.
 */
package com.igexin.push.packet;

import apkmanager.stringen.v1.XorStringDecoder;
import com.igexin.base.core.util.ByteUtils;
import com.igexin.push.util.CryptoHelper;

public final class SessionMessage extends WireMessage
{

    public static final int TYPE = 96;
    public String name;
    private byte payload[];
    private byte code;
    private String tag;

    public SessionMessage()
    {
        type = TYPE;
        headerFlags = 4;
        // Adds option bit 0x10 to whatever WireMessage already holds.
        options |= 0x10;
    }

    private static String decodeString(byte data[], int offset, int length)
    {
        try
        {
            return new String(data, offset, length, XorStringDecoder.decode("").intern());
        }
        catch(Exception exception)
        {
            return "";
        }
    }

    @Override
    public final void decode(byte data[])
    {
        // A failure part way leaves earlier fields set and later ones as they were.
        try
        {
            code = data[0];
            int nameLength = data[1] & 0xff;
            name = decodeString(data, 2, nameLength);
            int offset = nameLength + 2;
            int payloadLength = data[offset] & 0xff;
            offset++;
            payload = new byte[payloadLength];
            System.arraycopy(data, offset, payload, 0, payloadLength);
            offset += payloadLength;
            tag = decodeString(data, offset + 1, data[offset] & 0xff);
        }
        catch(Exception exception) { }
    }

    @Override
    public final byte[] encode()
    {
        byte nameBytes[] = name.getBytes();
        // Hashes the current Unix time in whole seconds, cast to int.
        byte timeBytes[] = CryptoHelper.hash(ByteUtils.intToBytes((int)(System.currentTimeMillis() / 1000L)));
        byte keyBytes[] = CryptoHelper.deriveKey();
        // One byte each for the code, the name length and the hash length, plus two for the key
        // length, added to the three arrays.
        byte result[] = new byte[nameBytes.length + 2 + 2 + keyBytes.length + 1 + timeBytes.length];
        result[0] = 0;
        result[1] = (byte)nameBytes.length;
        int offset = ByteUtils.copyBytes(nameBytes, 0, result, 2, nameBytes.length) + 2;
        offset += ByteUtils.writeShort((short)keyBytes.length, result, offset);
        offset += ByteUtils.copyBytes(keyBytes, 0, result, offset, keyBytes.length);
        result[offset] = (byte)timeBytes.length;
        ByteUtils.copyBytes(timeBytes, 0, result, offset + 1, timeBytes.length);
        return result;
    }
}
