package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.TimerTask;

class BatchFlushTask extends TimerTask {
    final ScanStatistics.b a_3;

    BatchFlushTask(ScanStatistics.b batcher) {
        this.a_3 = batcher;
    }

    @Override
    public void run() {
        try {
            this.a_3.c = true;
            this.a_3.a();
        } catch (Exception e) {
            com.huawei.hms.scankit.util.a.b(this.a_3.a_3, XorStringDecoder.decode("").intern());
        }
    }
}
