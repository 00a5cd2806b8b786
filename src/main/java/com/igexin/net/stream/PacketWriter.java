/*
 * A Channel whose stream is wrapped in a BufferedOutputStream, so written bytes reach the socket
 * only on flush or when the buffer fills.
 */
package com.igexin.net.stream;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

public final class PacketWriter extends Channel {
    public PacketWriter(OutputStream outputStream) {
        super(new BufferedOutputStream(outputStream));
    }
}
