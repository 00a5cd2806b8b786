package com.huawei.hms.scankit.p;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.XorStringDecoder;

import com.chavesgu.scan.R;
import com.huawei.hms.scankit.support.LooperThread;

public final class PreviewFrameCallback implements Camera.PreviewCallback {

    private CameraFrames.d a;
    private LooperThread b;

    public PreviewFrameCallback(LooperThread owner, CameraFrames.d frameListener) {
        this.a = frameListener;
        this.b = owner;
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        Handler handler = this.b.handler;
        if (handler == null) {
            this.a.a(data);
            return;
        }
        Message.obtain(handler, R.interpolator.btn_radio_to_on_mtrl_animation_interpolator_0, XorStringDecoder.decode("").intern()).sendToTarget();
        this.a.a(data);
        Message.obtain(handler, R.interpolator.fast_out_slow_in).sendToTarget();
    }
}
