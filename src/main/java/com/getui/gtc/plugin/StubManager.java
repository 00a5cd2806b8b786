/*
 * Singleton, reached through Holder, that asks the server for a module's config and keeps the
 * record types named in the answer. update(SdkInfo) passes the answer to SdkConfigFacade to be
 * stored, then adds the type of each record to recordTypes; update(String) removes a single type.
 * Both methods lock on the set itself.
 */
package com.getui.gtc.plugin;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dyc.config.SdkConfigFacade;
import com.getui.gtc.entity.RecordSet;
import com.getui.gtc.request.RequestHelper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Extension SDKs: a registered module's config (its records) is asked from the server and kept as the module's dynamic config.
 */
public final class StubManager {
    /**
     * Package-visible HashSet. Code that reads it from outside must lock on it too, as the updates
     * here do.
     */
    final Set<String> recordTypes = new HashSet<>();

    private StubManager() {
    }

    public void update(final SdkInfo info) {
        RequestHelper.requestWithInfo(info, new RequestHelper.ResultListener() {
            @Override
            public void onResult(Map<String, String> resultMap) {
                // The config is stored before the records are parsed, so it is kept even when
                // fromMap yields null.
                SdkConfigFacade.saveConfig(GtcProvider.context(), info.getModuleName(), resultMap);
                RecordSet records = RecordSet.fromMap(resultMap);
                synchronized (recordTypes) {
                    // The null check sits in the loop condition, so a null RecordSet adds nothing
                    // to the set.
                    for (int i = 0; records != null && i < records.records.size(); i++) {
                        recordTypes.add(records.getRecordAt(i).type);
                    }
                }
            }
        });
    }

    // A record type that was removed is no longer loaded
    public void update(String recordType) {
        synchronized (recordTypes) {
            recordTypes.remove(recordType);
        }
    }

    public static final class Holder {
        private static final StubManager INSTANCE = new StubManager();

        public static StubManager getInstance() {
            return INSTANCE;
        }
    }
}
