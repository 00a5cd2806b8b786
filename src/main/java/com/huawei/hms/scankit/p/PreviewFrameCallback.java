/*
 * Receives camera preview frames and passes each one to a frame listener. When the looper thread
 * has a handler, it posts one message just before the listener runs and another just after it, so
 * every frame is bracketed.
 */
package com.huawei.hms.scankit.p;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.XorStringDecoder;

import com.chavesgu.scan.R;
import com.huawei.hms.scankit.support.LooperThread;

public final class PreviewFrameCallback implements Camera.PreviewCallback {

    private CameraFrames.FrameListener frameListener;
    private LooperThread looperThread;

    public PreviewFrameCallback(LooperThread owner, CameraFrames.FrameListener frameListener) {
        this.frameListener = frameListener;
        this.looperThread = owner;
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        Handler handler = this.looperThread.handler;
        // With no handler yet, the frame still reaches the listener, but no messages are sent.
        if (handler == null) {
            this.frameListener.onFrame(data);
            return;
        }
        Message.obtain(handler, R.interpolator.btn_radio_to_on_mtrl_animation_interpolator_0, XorStringDecoder.decode("").intern()).sendToTarget();
        this.frameListener.onFrame(data);
        Message.obtain(handler, R.interpolator.fast_out_slow_in).sendToTarget();
    }
}
