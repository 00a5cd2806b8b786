package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.TimerTask;

class Lc extends TimerTask {
    final Kc.b a_3;

    Lc(Kc.b batcher) {
        this.a_3 = batcher;
    }

    @Override
    public void run() {
        try {
            this.a_3.c = true;
            this.a_3.a();
        } catch (Exception e) {
            com.huawei.hms.scankit.util.ErrorLog.error(this.a_3.a_3, XorStringDecoder.decode("").intern());
        }
    }
}
