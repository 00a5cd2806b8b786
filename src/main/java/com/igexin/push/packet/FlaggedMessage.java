/*
 * Reads and writes a type 5 message made of a flag byte, optional text with a 2-byte length, and
 * an 8-byte value. In the flag byte, 0x40 marks urgent, 0x80 says text is present, and the
 * remaining bits carry the charset code. decode fills urgent, hasCharset, charset, text and value
 * in that byte order and logs the value. encode rebuilds the same order from the fields.
 */
package com.igexin.push.packet;

import apkmanager.stringen.v1.XorStringDecoder;
import com.igexin.log.AppLog;
import com.igexin.base.core.util.ByteUtils;

public final class FlaggedMessage extends WireMessage
{

    public static final int TYPE = 5;
    public boolean urgent;
    public boolean hasCharset;
    public String charset;
    public String text;
    public long value;

    public FlaggedMessage()
    {
        type = TYPE;
    }

    @Override
    public final void clear()
    {
        text = null;
        charset = null;
    }

    @Override
    public final void decode(byte data[])
    {
        byte flagByte = data[0];
        int offset = 1;
        urgent = (flagByte & 0x40) != 0;
        boolean withCharset;
        if((flagByte & 0x80) != 0)
            withCharset = true;
        else
            withCharset = false;
        hasCharset = withCharset;
        if(withCharset)
        {
            charset = nameForCode(flagByte);
            int length = ByteUtils.readShort(data, 1);
            // The text starts at index 3, so the value follows at 3 + length. For example, a
            // length of 5 puts it at index 8.
            offset = 1 + (length + 2);
            try
            {
                text = new String(data, 3, length, charset);
            }
            catch(Exception exception) { }
        }
        // The value is read only when bytes remain, so a packet without it leaves value unchanged.
        if(data.length > offset)
        {
            value = ByteUtils.readLong(data, offset);
            AppLog.log((new StringBuilder(XorStringDecoder.decode("").intern())).append(value).toString());
        }
    }

    @Override
    public final byte[] encode()
    {
        byte flagByte;
        if(urgent)
        {
            flagByte = 64;
        } else
        {
            flagByte = 0;
        }
        boolean withCharset = hasCharset;
        int offset = 1;
        byte textBytes[] = null;
        int length;
        int size;
        if(withCharset)
        {
            byte withFlag = (byte)(flagByte | 0x80);
            // If getBytes throws, size stays 3 and a zero length is written, so the value still
            // lands right after the length field.
            size = 3;
            try
            {
                textBytes = text.getBytes(charset);
                length = textBytes.length;
                size = length + 3;
            }
            catch(Exception exception)
            {
                length = 0;
            }
            flagByte = (byte)(withFlag | WireMessage.codeForName(charset));
        } else
        {
            length = 0;
            size = 1;
        }
        // Adds the 8 bytes for the value.
        size += 8;
        byte result[] = new byte[size];
        result[0] = flagByte;
        if(hasCharset)
        {
            offset = ByteUtils.writeShort(length, result, 1) + 1;
            // textBytes is null when encoding failed, and then only the zero length is written.
            if(textBytes != null)
                offset = ByteUtils.copyBytes(textBytes, 0, result, 3, length) + 3;
        }
        ByteUtils.writeLong(value, result, offset);
        return result;
    }
}
