package com.xiaomi.stats.upload;

import apkmanager.stringen.v1.XorStringDecoder;

import com.xiaomi.push.k;

final class FlushPerfTask extends k.a {
    final StatsManager manager;

    FlushPerfTask(StatsManager manager) {
        this.manager = manager;
    }

    @Override
    public final String a() {
        return XorStringDecoder.decode("").intern();
    }

    @Override
    public final void run() {
        if (this.manager.countPerf() > 0) {
            this.manager.executor.execute(new FlushPerfWorker(this));
        }
    }
}
