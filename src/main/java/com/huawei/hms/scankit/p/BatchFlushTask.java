/*
 * A timer task that marks its batcher idle and then flushes it.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.TimerTask;

class BatchFlushTask extends TimerTask {
    final ScanStatistics.b batcher;

    BatchFlushTask(ScanStatistics.b batcher) {
        this.batcher = batcher;
    }

    @Override
    public void run() {
        // An exception escaping run would end the whole Timer thread, so failures are only logged
        // under the batcher's tag.
        try {
            this.batcher.idle = true;
            this.batcher.flush();
        } catch (Exception e) {
            com.huawei.hms.scankit.util.ErrorLog.error(this.batcher.tag, XorStringDecoder.decode("").intern());
        }
    }
}
