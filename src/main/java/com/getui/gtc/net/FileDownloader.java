/*
 * Downloads the file at a record's summary URL to a local path. It refuses when a per-record
 * counter and timestamp, kept in CacheManager's store, mark the record as throttled. isThrottled
 * reads and rewrites that state on every call, so each attempt advances it, whether or not the
 * download then succeeds.
 */
package com.getui.gtc.net;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.entity.RecordSet;
import com.getui.gtc.storage.cache.CacheManager;

import java.io.File;

public final class FileDownloader {
    /**
     * Throws before any network call when throttled, and the file is written only when the
     * response has a body.
     */
    public static void downloadFile(RecordSet.Record record, String str) throws Exception {
        if (isThrottled(record)) {
            throw new RuntimeException(XorStringDecoder.decode("").intern());
        }
        // Record.summary is used directly as the download URL.
        Request build = new Request.Builder().url(record.summary).method(XorStringDecoder.decode("").intern()).build();
        Response execute = HttpClientHolder.client.newCall(build).execute();
        if (execute.body() == null) {
            throw new RuntimeException(XorStringDecoder.decode("").intern());
        }
        execute.body().file(new File(str));
    }

    // Rate-limits downloads per record: ten attempts within an hour block further downloads for about an hour.
    private static boolean isThrottled(RecordSet.Record record) {
        int failCount = CacheManager.getInstance().store.getFailCount(record.recordId);
        long lastTime = CacheManager.getInstance().store.getLastTime(record.recordId);
        long currentTimeMillis = System.currentTimeMillis();
        boolean throttled = true;
        // Trace from zero: calls inside one hour raise the count to 10 without refusal, and the
        // eleventh sees 10, stores -1 with the current time and is refused.
        if (failCount >= 10) {
            failCount = -1;
            lastTime = currentTimeMillis;
        } else {
            long elapsed = currentTimeMillis - lastTime;
            // While the count is -1, every call is refused. The first call after more than 3600000
            // ms is still refused but resets the count to 0.
            if (failCount < 0) {
                if (elapsed > 3600000L) {
                    lastTime = currentTimeMillis;
                    failCount = 0;
                }
            } else if (elapsed > 3600000L) {
                lastTime = currentTimeMillis;
                failCount = 0;
                throttled = false;
            } else {
                failCount++;
                throttled = false;
            }
        }
        // Saved on every call, refusals included, so the -1 marker and its timestamp persist
        // across calls.
        CacheManager.getInstance().store.saveState(record.recordId, lastTime, failCount);
        return throttled;
    }
}
