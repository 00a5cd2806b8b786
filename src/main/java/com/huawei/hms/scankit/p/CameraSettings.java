/*
 * An immutable request read by CameraConfigurator.configure. size is the target of the size
 * search, mode 0 adds a picture size, the recording hint can only switch the hint on, and a flash
 * mode outside the two accepted values is replaced there.
 */
package com.huawei.hms.scankit.p;

import android.graphics.Point;

/**
 * Camera settings asked for: preview size, capture mode (0 also sets the picture size), recording hint and
 * flash mode.
 */
public final class CameraSettings {

    private final Point size;
    private final int mode;
    private final boolean recordingHint;
    private final String flashMode;

    public CameraSettings(Point size, int mode, boolean recordingHint, String flashMode) {
        this.size = size;
        this.mode = mode;
        this.recordingHint = recordingHint;
        this.flashMode = flashMode;
    }

    Point getSize() {
        return size;
    }

    int getMode() {
        return mode;
    }

    boolean isRecordingHint() {
        return recordingHint;
    }

    String getFlashMode() {
        return flashMode;
    }
}
