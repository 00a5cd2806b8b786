/*
 * Holds the link's codec mode in one static field, starting at -1.
 */
package com.igexin.push.protocol.codec;

public final class CodecState {
    // codec mode of the link; -1 when it is down
    public static int currentType = -1;

    private CodecState() {
    }
}
