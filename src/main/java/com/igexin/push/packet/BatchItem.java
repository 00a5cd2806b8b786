/*
 * Encodes one item as a type byte, a length byte and the UTF-8 bytes of its value; a null value
 * encodes as length zero with no value bytes.
 */
package com.igexin.push.packet;

import java.nio.charset.StandardCharsets;

// One item of a batch: [type][value length][value].
public final class BatchItem {
    public byte type;
    public String value;

    public final byte[] encode() {
        byte[] bytes = this.value == null ? new byte[0] : this.value.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[bytes.length + 2];
        out[0] = this.type;
        out[1] = (byte) bytes.length;
        System.arraycopy(bytes, 0, out, 2, bytes.length);
        return out;
    }
}
