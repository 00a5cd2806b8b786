/*
 * Reads and writes a type 6 message of four strings, each with a one-byte length prefix. The
 * constructors turn null arguments into empty strings so that encode can call getBytes on each
 * one. decode reads the four strings in order using a fixed charset name. encode writes them with
 * the platform default charset and puts the second value before the first.
 */
package com.igexin.push.packet;

import apkmanager.stringen.v1.XorStringDecoder;

public final class FourStringMessage extends WireMessage
{

    public static final int TYPE = 6;
    String firstValue;
    String fourthValue;
    String secondValue;
    String thirdValue;

    public FourStringMessage()
    {
        type = TYPE;
        headerFlags = 20;
        firstValue = "";
        secondValue = "";
        thirdValue = "";
        fourthValue = "";
    }

    public FourStringMessage(String first, String second, String third, String fourth)
    {
        type = TYPE;
        headerFlags = 20;
        firstValue = first == null ? "" : first;
        secondValue = second == null ? "" : second;
        thirdValue = third == null ? "" : third;
        fourthValue = fourth == null ? "" : fourth;
    }

    private String getThirdValue()
    {
        return thirdValue;
    }

    @Override
    public final void clear()
    {
        // After clear, encode throws NullPointerException until the fields are set again, since it
        // calls getBytes on each without a check.
        firstValue = null;
        secondValue = null;
        thirdValue = null;
        fourthValue = null;
    }

    @Override
    public final void decode(byte data[])
    {
        String charsetName = XorStringDecoder.decode("").intern();
        // If a length runs past the array, decoding stops at that string. Strings already read
        // keep their new values.
        try
        {
            int length = data[0] & 0xff;
            firstValue = new String(data, 1, length, charsetName);
            // For example, a first length of 3 puts the second length byte at index 4.
            int offset = length + 1;
            length = data[offset] & 0xff;
            offset++;
            secondValue = new String(data, offset, length, charsetName);
            offset += length;
            length = data[offset] & 0xff;
            offset++;
            thirdValue = new String(data, offset, length, charsetName);
            offset += length;
            length = data[offset] & 0xff;
            fourthValue = new String(data, offset + 1, length, charsetName);
        }
        catch(Exception exception) { }
    }

    @Override
    public final byte[] encode()
    {
        // the second value is written first
        byte secondBytes[] = secondValue.getBytes();
        byte firstBytes[] = firstValue.getBytes();
        byte thirdBytes[] = thirdValue.getBytes();
        byte fourthBytes[] = fourthValue.getBytes();
        // The four extra bytes hold the length prefixes. Each prefix is one byte, so lengths above
        // 255 do not fit.
        byte result[] = new byte[secondBytes.length + firstBytes.length + thirdBytes.length + fourthBytes.length + 4];
        result[0] = (byte)secondBytes.length;
        System.arraycopy(secondBytes, 0, result, 1, secondBytes.length);
        int offset = secondBytes.length + 1;
        result[offset] = (byte)firstBytes.length;
        offset++;
        System.arraycopy(firstBytes, 0, result, offset, firstBytes.length);
        offset += firstBytes.length;
        result[offset] = (byte)thirdBytes.length;
        offset++;
        System.arraycopy(thirdBytes, 0, result, offset, thirdBytes.length);
        offset += thirdBytes.length;
        result[offset] = (byte)fourthBytes.length;
        // The fourth string ends the array, so offset is not advanced further.
        System.arraycopy(fourthBytes, 0, result, offset + 1, fourthBytes.length);
        return result;
    }
}
