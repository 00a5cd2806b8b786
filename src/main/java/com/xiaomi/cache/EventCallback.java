/*
 * Only the contract is declared here; setRecordMap takes records grouped by one string key into
 * lists of StatsRecord.
 */
package com.xiaomi.cache;

import com.xiaomi.stats.model.StatsRecord;

import java.util.ArrayList;
import java.util.HashMap;

// The event cache that the stats hand their records to.
public interface EventCallback {
    void flush();

    void setRecordMap(HashMap<String, ArrayList<StatsRecord>> recordMap);

    void processCacheFiles();

    void addRecord(StatsRecord record);
}
