/*
 * Reads packet bytes from a stream wrapped in a BufferedInputStream. readAll fills a whole array
 * and throws IOException if the stream ends first, so callers never get a partial packet. The
 * private readFully also loops over short reads but stops quietly at end of stream.
 */
package com.igexin.net.stream;

import apkmanager.stringen.v1.XorStringDecoder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * <p>
 * 读取packet的流
 * </p>
 */
public final class PacketReader {

    private final BufferedInputStream stream;

    public PacketReader(InputStream stream) {
        this.stream = new BufferedInputStream(stream);
    }
    private PacketReader(Socket socket) throws IOException {
        this.stream = new BufferedInputStream(socket.getInputStream());
    }

    private int readByte() throws IOException {
        return stream.read();
    }

    // 返回最后一次读取的字节数
    private int readFully(byte[] buffer, int offset, int count) throws IOException {
        int total = 0;
        int readSome = 0;
        while (total < count) {
            readSome = stream.read(buffer, offset + total, count - total);
            if (readSome <= 0) {
                break;
            }
            total += readSome;
        }

        return readSome;
    }

    private int read(byte[] buffer) throws IOException {
        return stream.read(buffer);
    }

    private void close() throws IOException {
        stream.close();
    }

    // 填满整个缓冲区, 返回最后一次读取的字节数
    public final int readAll(byte[] buffer) throws IOException {
        int total = 0;
        int readSize = 0;
        int bufferSize = buffer.length;
        while (total < bufferSize) {
            readSize = stream.read(buffer, total, bufferSize - total);
            if (readSize <= 0) {
                throw new IOException(XorStringDecoder.decode(""
                ).intern());
            }

            total += readSize;
        }

        return readSize;
    }
}
