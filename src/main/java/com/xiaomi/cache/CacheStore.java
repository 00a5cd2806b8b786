/*
 * Only the contract is declared here; setCacheMap takes records grouped under two string keys, one
 * StatsRecord per inner key.
 */
package com.xiaomi.cache;

import com.xiaomi.stats.model.StatsRecord;

import java.util.HashMap;

// The performance cache that the stats hand their counters to.
public interface CacheStore {
    void loadPendingFiles();

    void addRecord(StatsRecord record);

    void setCacheMap(HashMap<String, HashMap<String, StatsRecord>> cacheMap);

    void flushToFiles();
}
