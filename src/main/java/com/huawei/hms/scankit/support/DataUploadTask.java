/*
 * Caches scan records for later upload. run merges the given records with those already stored
 * under the app key and channel, serializes them all to one JSON array and writes it back to
 * shared preferences. It then removes a per-session entry from a second store. The list passed to
 * the constructor is modified in place.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.scankit.p.StoredRecord;
import com.huawei.hms.scankit.p.StoredRecordLoader;
import com.huawei.hms.scankit.p.PrefsStore;
import com.huawei.hms.scankit.p.ParseUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class DataUploadTask implements Job {
    public String appKey;
    public String sessionId;
    public String channel;
    public List<ScanRecord> items;

    public DataUploadTask(List<ScanRecord> items, String appKey, String sessionId, String channel) {
        this.appKey = appKey;
        this.sessionId = sessionId;
        this.channel = channel;
        this.items = items;
    }

    @Override
    public void run() {
        String tag = XorStringDecoder.decode("").intern();
        // A null or empty list only logs and stores nothing.
        if (items != null && items.size() != 0) {
            // Limits are configured in megabytes and converted here, e.g. 2 MB becomes 2 * 1048576
            // = 2097152.
            int cacheLimit = AppConfig.getCacheLimitMb() * 1048576;
            String prefsName = XorStringDecoder.decode("").intern();
            // When this check against the store and limit returns true, the run ends after a
            // warning that carries the session id.
            if (ExpiryChecker.isExpired(AppConfig.getContext(), prefsName, cacheLimit)) {
                ReportLog.warn(tag, LogBuilder.begin(XorStringDecoder.decode("").intern()).append(sessionId).toString());
            } else {
                String cacheKey = ParseUtils.joinKey(appKey, channel);
                Map<String, List<StoredRecord>> cached = StoredRecordLoader.loadKey(AppConfig.getContext(), prefsName, cacheKey);
                List<ScanRecord> cachedItems = (List) cached.get(cacheKey);
                if (cachedItems != null && cachedItems.size() != 0) {
                    // Stored records go after the new ones, so the saved array holds the new
                    // records first.
                    items.addAll(cachedItems);
                }

                JSONArray array = new JSONArray();
                Iterator iterator = items.iterator();

                while (iterator.hasNext()) {
                    ScanRecord record = (ScanRecord) iterator.next();

                    try {
                        // A record whose serialization throws JSONException is logged and left
                        // out; the rest are still saved.
                        array.put(record.toEncryptedJson());
                    } catch (JSONException e) {
                        ReportLog.warn(tag, XorStringDecoder.decode("").intern());
                    }
                }

                String json = array.toString();
                int itemLimit = AppConfig.getItemLimitMb() * 1048576;
                // The character count of the whole array is compared with the limit. If it is
                // larger, nothing is written and the list reference is dropped.
                if (json.length() > itemLimit) {
                    ReportLog.warn(tag, XorStringDecoder.decode("").intern());
                    items = null;
                } else {
                    ReportLog.info(tag, LogBuilder.begin(XorStringDecoder.decode("").intern()).append(sessionId).toString());
                    PrefsStore.putString(AppConfig.getContext(), prefsName, cacheKey, json);
                    // Runs only after a successful write.
                    this.notifyCacheUpdate();
                }
            }
        } else {
            ReportLog.info(tag, XorStringDecoder.decode("").intern());
        }
    }

    private void notifyCacheUpdate() {
        String key = ParseUtils.joinKey(appKey, channel, sessionId);
        PrefsStore.remove(AppConfig.getContext(), XorStringDecoder.decode("").intern(), new String[]{key});
    }
}
