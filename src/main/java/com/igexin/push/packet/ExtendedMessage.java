/*
 * Reads and writes a type 26 message with the same byte layout as the type 25 data message:
 * sequence, flags/charset byte, timestamp, topic, payload and extra block with variable-length
 * sizes, then the text. flags 192 means a byte-array payload and any other value means a String.
 * Unlike the type 25 message, the constructor leaves headerFlags unset, an undecodable topic
 * becomes an empty string, and encode never marks large packets. isSuccess reports whether
 * decoding produced a payload.
 */
package com.igexin.push.packet;

import apkmanager.stringen.v1.XorStringDecoder;
import com.igexin.base.core.util.ByteUtils;

public class ExtendedMessage extends WireMessage
{

    public static final int TYPE = 26;
    private static final String TAG = "com.igexin.push.c.c.n";
    public Object extra;
    public int flags;
    public Object payload;
    public int sequence;
    public String text;
    public long timestamp;
    public String topic;

    /**
     * Charset name for the topic, a string payload and the text. decode overwrites it from byte 2.
     */
    public String charset;

    public ExtendedMessage()
    {
        text = "";
        charset = XorStringDecoder.decode("").intern();
        type = TYPE;
    }

    /**
     * These compare or set the whole flags value, not individual bits.
     */
    private boolean isFlag192()
    {
        return flags == 192;
    }

    private boolean isFlag64()
    {
        return flags == 64;
    }

    private void setFlag128()
    {
        flags = 128;
    }

    private void setFlag192()
    {
        flags = 192;
    }

    private void setFlag64()
    {
        flags = 64;
    }

    // the body decoded to a payload
    public final boolean isSuccess()
    {
        // On a fresh object, payload stays null when decoding stopped on a bad length, the payload
        // length was zero, or the string conversion failed.
        return payload != null;
    }

    @Override
    public final void clear()
    {
        topic = null;
        extra = null;
        payload = null;
        // After clear, encode returns null because topic.getBytes throws inside the caught block.
        charset = null;
    }

    @Override
    public final void decode(byte data[])
    {
        sequence = ByteUtils.readShort(data, 0);
        // The top two bits are the flags. The full byte is handed to nameForCode for the charset.
        flags = 0xc0 & data[2];
        charset = nameForCode(data[2]);
        timestamp = ByteUtils.readLong(data, 3);
        int offset = data[11] & 0xff;
        try
        {
            topic = new String(data, 12, offset, charset);
        }
        catch(Exception exception)
        {
            // A topic range that cannot be decoded falls back to an empty string rather than null.
            topic = "";
        }
        offset += 12;
        // payload length: 7 bits per byte, high bit set while more bytes follow
        int payloadLength = 0;
        // Example: bytes 0x82 0x01 give (2 << 7) | 1 = 257. offset ends on the last length byte,
        // so it is advanced once more after the loop.
        while(true)
        {
            payloadLength |= data[offset] & 0x7f;
            if((data[offset] & 0x80) == 0)
                break;
            payloadLength <<= 7;
            offset++;
        }
        offset++;
        // An overflowed or oversized length stops decoding, leaving the later fields untouched.
        if(payloadLength < 0 || payloadLength > data.length - offset)
            return;
        if(payloadLength > 0)
        {
            // Flags 192 store a copied byte array. Any other flags decode the bytes as a String in
            // charset.
            if(flags == 192)
            {
                payload = new byte[payloadLength];
                System.arraycopy(data, offset, payload, 0, payloadLength);
            } else
            {
                try
                {
                    payload = new String(data, offset, payloadLength, charset);
                }
                catch(Exception exception) { }
            }
        }
        offset += payloadLength;
        // The extra block follows the payload with the same 7-bit length encoding and is kept as
        // raw bytes.
        int extraLength = 0;
        while(true)
        {
            extraLength |= data[offset] & 0x7f;
            if((data[offset] & 0x80) == 0)
                break;
            extraLength <<= 7;
            offset++;
        }
        offset++;
        if(extraLength < 0 || extraLength > data.length - offset)
            return;
        if(extraLength > 0)
        {
            extra = new byte[extraLength];
            System.arraycopy(data, offset, extra, 0, extraLength);
        }
        offset += extraLength;
        // The trailing text is optional. When absent, it keeps its earlier value, an empty string
        // by default.
        if(data.length > offset)
        {
            int textLength = data[offset] & 0xff;
            try
            {
                text = new String(data, offset + 1, textLength, charset);
            }
            catch(Exception exception) { }
        }
    }

    @Override
    public final byte[] encode()
    {
        byte result[] = null;
        try
        {
            byte topicBytes[] = topic.getBytes(charset);
            byte textBytes[] = text.getBytes(charset);
            byte payloadBytes[];
            // An empty-string payload is written with length 0. Otherwise, flags 192 needs a
            // byte[] and other values need a String.
            if(!"".equals(payload))
            {
                if(flags == 192)
                    payloadBytes = (byte[])payload;
                else
                    payloadBytes = ((String)payload).getBytes(charset);
            } else
            {
                payloadBytes = null;
            }
            byte extraBytes[];
            if(extra != null)
                extraBytes = (byte[])extra;
            else
                extraBytes = null;
            int payloadLength;
            if(payloadBytes == null)
            {
                payloadLength = 0;
            } else
            {
                payloadLength = payloadBytes.length;
            }
            int extraLength;
            if(extraBytes == null)
            {
                extraLength = 0;
            } else
            {
                extraLength = extraBytes.length;
            }
            byte payloadLengthBytes[] = ByteUtils.encodeVarint(payloadLength);
            byte extraLengthBytes[] = ByteUtils.encodeVarint(extraLength);
            // 13 fixed bytes: 2 for the sequence, 1 for flags/charset, 8 for the timestamp, and
            // one length byte each for the topic and the text.
            result = new byte[topicBytes.length + 13 + payloadLengthBytes.length + payloadLength + extraLengthBytes.length + extraLength + textBytes.length];
            ByteUtils.writeShort(sequence, result, 0);
            // Flag bits and the charset code are packed into one byte, as decode expects.
            result[2] = (byte)(flags | WireMessage.codeForName(charset));
            ByteUtils.writeLong(timestamp, result, 3);
            result[11] = (byte)topicBytes.length;
            int offset = ByteUtils.copyBytes(topicBytes, 0, result, 12, topicBytes.length) + 12;
            offset += ByteUtils.copyBytes(payloadLengthBytes, 0, result, offset, payloadLengthBytes.length);
            if(payloadLength > 0)
                offset += ByteUtils.copyBytes(payloadBytes, 0, result, offset, payloadLength);
            offset += ByteUtils.copyBytes(extraLengthBytes, 0, result, offset, extraLengthBytes.length);
            if(extraLength > 0)
                offset += ByteUtils.copyBytes(extraBytes, 0, result, offset, extraLength);
            result[offset] = (byte)textBytes.length;
            offset++;
            ByteUtils.copyBytes(textBytes, 0, result, offset, textBytes.length);
        }
        catch(Exception exception) { }
        // Returns null when any step throws, for example a null topic or text or a payload of the
        // wrong type for flags.
        return result;
    }

    public final boolean isFlag128()
    {
        // An exact comparison. decode can only yield 0, 64, 128 or 192, since it masks with 0xc0.
        return flags == 128;
    }
}
