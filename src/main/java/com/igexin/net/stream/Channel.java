/*
 * Holds the OutputStream that a writer sends on; the field is public and may be replaced.
 */
package com.igexin.net.stream;

import java.io.OutputStream;

// The socket output the writer sends frames on.
public class Channel {
    public OutputStream outputStream;

    public Channel(OutputStream outputStream) {
        this.outputStream = outputStream;
    }
}
