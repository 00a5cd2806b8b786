/*
 * Recycles 64 KiB read buffers: acquire takes a pooled buffer or allocates a new one, and release
 * puts one back. Both lock the same queue, so threads may share the single instance.
 */
package com.huawei.updatesdk.a.a.b;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.ArrayDeque;
import java.util.Queue;

public final class BufferPool {
    private static final BufferPool INSTANCE = new BufferPool();
    private final Queue<byte[]> buffers = new ArrayDeque<>(0);

    private BufferPool() {
    }

    public static BufferPool getInstance() {
        return INSTANCE;
    }

    // Only full 64 KiB buffers are kept, at most 32 of them.
    public void release(byte[] buffer) {
        if (buffer.length == 65536) {
            synchronized (this.buffers) {
                if (this.buffers.size() < 32 && !this.buffers.offer(buffer)) {
                    com.huawei.updatesdk.log.SdkLogger.error(XorStringDecoder.decode("")
                            .intern(), XorStringDecoder.decode("")
                            .intern());
                }
            }
        }
    }

    public byte[] acquire() {
        byte[] buffer;
        synchronized (this.buffers) {
            buffer = this.buffers.poll();
        }
        // A pooled buffer keeps its old contents, so a caller must use only the bytes it has just
        // read into it.
        return buffer == null ? new byte[65536] : buffer;
    }
}
