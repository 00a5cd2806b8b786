/*
 * Holds only the listener type that receives each preview frame's raw bytes.
 */
package com.huawei.hms.scankit.p;

/**
 * Camera frame types.
 */
public final class CameraFrames {

    private CameraFrames() {
    }

    /**
     * Takes each preview frame.
     */
    public interface FrameListener {
        void onFrame(byte[] data);
    }
}
