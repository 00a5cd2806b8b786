/*
 * Reads and writes a type 4 batch packet. It holds an 8-byte timestamp, a kind byte with a count,
 * a block of typed items and a length-prefixed message string. decode reads the fixed fields at
 * set offsets, then walks the item block two header bytes at a time, then reads the trailing
 * message. encode builds its bytes from the public fields, using each BatchItem's own encode for
 * the item block. The constructor sets the type and header flags held by WireMessage.
 */
package com.igexin.push.packet;

import apkmanager.stringen.v1.XorStringDecoder;
import com.igexin.base.core.util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class BatchMessage extends WireMessage
{

    public static final int TYPE = 4;
    public byte kind;
    public String message;
    public int count;
    public long timestamp;
    public List<BatchItem> items;

    public BatchMessage()
    {
        type = TYPE;
        headerFlags = 20;
    }

    /**
     * Converts a byte range to a String with the class's fixed charset name. Any exception,
     * including a range past the end of the array, gives an empty string instead of propagating.
     */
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
        timestamp = ByteUtils.readLong(data, 0);
        kind = data[8];
        count = ByteUtils.readInt(data, 9);
        // Items start right after the item-block length byte at index 13.
        int offset = 14;
        // With 13 bytes or fewer there is no item block, so the message length byte is looked for
        // at index 13 instead.
        if(data.length > 13)
        {
            int itemsLength = data[13] & 0xff;
            if(itemsLength > 0)
            {
                items = new ArrayList<>();
                // end is exclusive. For example, a block length of 6 makes the loop read bytes 14
                // through 19.
                int end = itemsLength + 14;
                while(offset < end)
                {
                    BatchItem batchitem = new BatchItem();
                    items.add(batchitem);
                    int itemType = data[offset] & 0xff;
                    int valueLength = data[offset + 1] & 0xff;
                    offset += 2;
                    batchitem.type = (byte)itemType;
                    // Only item types 1 and 4 carry a string value. Other types keep a null value,
                    // but their value bytes are still skipped so the next item header lines up.
                    if((itemType == 1 || itemType == 4) && valueLength > 0)
                        try
                        {
                            batchitem.value = new String(data, offset, valueLength, XorStringDecoder.decode("").intern());
                        }
                        catch(Exception exception) { }
                    offset += valueLength;
                }
            }
        } else
        {
            offset = 13;
        }
        // The message is optional and is read only when a length byte remains after the items.
        if(data.length > offset)
            message = decodeString(data, offset + 1, data[offset] & 0xff);
    }

    @Override
    public final byte[] encode()
    {
        List<BatchItem> list = items;
        byte itemBytes[] = null;
        if(list != null && list.size() > 0)
        {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            for(BatchItem batchitem : items)
            {
                byte encoded[] = batchitem.encode();
                try
                {
                    stream.write(encoded);
                    // itemBytes is refreshed after each write, so it holds every item written so
                    // far. If a write fails, it keeps the last good snapshot.
                    itemBytes = stream.toByteArray();
                }
                catch(IOException exception) { }
            }
            try
            {
                stream.close();
            }
            catch(IOException exception) { }
        }
        int itemsLength;
        int size;
        if(itemBytes != null)
        {
            itemsLength = itemBytes.length;
            // size counts the item bytes plus their one-byte length prefix.
            size = itemsLength + 1;
        } else
        {
            itemsLength = 0;
            size = 1;
        }
        // 12 bytes hold the timestamp and the kind/count word. size covers the item block, then
        // come the message bytes and their length byte. message must not be null here.
        byte result[] = new byte[size + 12 + message.getBytes().length + 1];
        ByteUtils.writeLong(timestamp, result, 0);
        // kind in the high byte, count in the lower bits
        ByteUtils.writeInt((kind & 0xff) << 24 | count, result, 8);
        // The length is stored in one byte, so it is meaningful only up to 255. The same holds for
        // the message length below.
        result[12] = (byte)itemsLength;
        int offset = 13;
        if(itemsLength > 0)
            offset = 13 + ByteUtils.copyBytes(itemBytes, 0, result, 13, itemsLength);
        byte messageBytes[] = message.getBytes();
        result[offset] = (byte)messageBytes.length;
        System.arraycopy(messageBytes, 0, result, offset + 1, messageBytes.length);
        return result;
    }
}
