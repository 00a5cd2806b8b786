/*
 * Singleton exposing a Store that keeps two values per record id in one preferences file: a fail
 * count under "count_" plus the id, and a last time under "time_" plus the id. An id never saved
 * reads 0 for both.
 */
package com.getui.gtc.storage.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.getui.gtc.base.GtcProvider;

/**
 * Keeps the download attempts of each record (count and time of the last), for the download throttle.
 */
public final class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    public final Store store = new Store();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public static final class Store {
        private SharedPreferences prefs() {
            // Looked up on every call, so GtcProvider.context() must be available before any Store
            // method runs.
            return GtcProvider.context().getSharedPreferences("gtc_download_state", Context.MODE_PRIVATE);
        }

        public int getFailCount(int recordId) {
            return prefs().getInt("count_" + recordId, 0);
        }

        public long getLastTime(int recordId) {
            return prefs().getLong("time_" + recordId, 0L);
        }

        public void saveState(int recordId, long time, int count) {
            // Both values go into one edit, so they are committed together.
            prefs().edit().putLong("time_" + recordId, time).putInt("count_" + recordId, count).apply();
        }
    }
}
