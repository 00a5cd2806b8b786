/*
 * A scheduler job whose run only queues work on the StatsManager executor, so reading cache files
 * does not block the main looper. That work processes the event cache through the manager's event
 * callback, then stores the current time as a long preference. When no callback is set, nothing
 * happens and no time is stored.
 */
package com.xiaomi.push;

import android.content.Context;

import apkmanager.stringen.v1.XorStringDecoder;

import com.xiaomi.stats.upload.StatsManager;

// Periodic upload of the cached event records, on the stats executor; keeps the time of the upload.
public final class EventUploadJob extends DelayedJobScheduler.Job {
    private final Context context;

    public EventUploadJob(Context context) {
        this.context = context;
    }

    @Override
    public final String getId() {
        return XorStringDecoder.decode("").intern();
    }

    @Override
    public final void run() {
        final StatsManager manager = StatsManager.getInstance(context);
        manager.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (manager.eventCallback != null) {
                    manager.eventCallback.processCacheFiles();
                    LongPreferences.from(context).putLong(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), System.currentTimeMillis());
                }
            }
        });
    }
}
