/*
 * Static helpers used by DimManager: two brand maps, a receiver that forces a scan refresh, and a
 * synchronized OAID lookup. getOaid sets up DeviceIdManager state only on its first call, then
 * always returns DeviceIdManager.fetchId.
 */
package com.getui.gtc.dim.identity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Brand tables from the dim settings, the Wi-Fi scan receiver and the OAID lookup through DeviceIdManager.
 */
public final class DeviceInfo {
    public static final Map<String, String> brandPackages = new HashMap<>();
    public static final Map<String, String> brandOverrides = new HashMap<>();

    // A finished Wi-Fi scan refreshes the cached scan results
    public static final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both windows are 0, so both caches are skipped: getScanResults runs at once and its
            // result is written to both caches.
            DimManager.getInstance().get(new DimRequest.Builder().key(DimManager.SCAN_RESULTS).ramCacheValidTime(0).storageCacheValidTime(0).build());
        }
    };

    private DeviceInfo() {
    }

    // Binds the vendor id service once on a worker (its connection is told on the main thread), then reads the id
    public static synchronized String getOaid(Context context) {
        // The executor doubles as the once-only flag. The method lock stops two threads from both
        // creating it.
        if (DeviceIdManager.executor == null) {
            DeviceIdManager.appContext = context.getApplicationContext();
            // One worker thread with an unbounded queue, so submitted tasks run one at a time, in
            // order.
            DeviceIdManager.executor = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            // With no provider nothing is submitted, and enabled stays false.
            DeviceIdManager.enabled = DeviceIdManager.provider != null;
            if (DeviceIdManager.enabled) {
                DeviceIdManager.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The result of isSupported is dropped and any throwable is swallowed.
                            // initialized is set either way, so a failed check still counts as
                            // finished.
                            DeviceIdManager.provider.isSupported(DeviceIdManager.appContext);
                        } catch (Throwable ignored) {
                        }
                        DeviceIdManager.initialized = true;
                    }
                });
            }
        }
        // Returns without waiting for the worker, so the first call can read before initialized is
        // set.
        return DeviceIdManager.fetchId();
    }
}
