package com.huawei.updatesdk.a.a.b;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.ArrayDeque;
import java.util.Queue;

public final class BufferPool {
    private static final BufferPool b = new BufferPool();
    private final Queue<byte[]> a_3 = new ArrayDeque<>(0);

    private BufferPool() {
    }

    public static BufferPool b() {
        return b;
    }

    // Only full 64 KiB buffers are kept, at most 32 of them.
    public void a(byte[] buffer) {
        if (buffer.length == 65536) {
            synchronized (this.a_3) {
                if (this.a_3.size() < 32 && !this.a_3.offer(buffer)) {
                    com.huawei.updatesdk.log.SdkLogger.error(XorStringDecoder.decode("")
                            .intern(), XorStringDecoder.decode("")
                            .intern());
                }
            }
        }
    }

    public byte[] a() {
        byte[] buffer;
        synchronized (this.a_3) {
            buffer = this.a_3.poll();
        }
        return buffer == null ? new byte[65536] : buffer;
    }
}
