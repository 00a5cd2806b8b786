/*
 * Buffers performance records in memory, grouped by app version, and moves them between that
 * buffer, numbered cache files and the upload path. The map comes from setCacheMap, and addRecord
 * and flushToFiles do nothing until it is set. addRecord merges records into the map. flushToFiles
 * writes each version group through CacheFiles.writeRecords and then empties the map.
 * loadPendingFiles reads prepared files back through CacheFiles.readRecords and hands their JSON
 * lines to upload.
 */
package com.xiaomi.cache;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.StatsFileHelper;
import com.xiaomi.stats.model.PerfRecord;
import com.xiaomi.stats.model.StatsRecord;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class CacheManager implements CacheStore {
    protected Context context;
    /**
     * The outer key is version code plus version name, and the inner key is the full buildKey
     * string; the map given to setCacheMap is kept and changed directly, not copied.
     */
    private HashMap<String, HashMap<String, StatsRecord>> cacheMap;

    public CacheManager(Context context) {
        this.context = context;
    }

    /**
     * Each file is deleted right after it is read and before its records are uploaded, whether or
     * not any of its lines parsed; a null or empty listing does nothing.
     */
    @Override
    public final void loadPendingFiles() {
        String sourceName = XorStringDecoder.decode("").intern();
        String dirName = XorStringDecoder.decode("").intern();
        StatsFileHelper.prepareFiles(this.context, sourceName, dirName);
        File[] files = StatsFileHelper.listFiles(this.context, dirName);
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file != null) {
                    List<String> records = CacheFiles.readRecords(file.getAbsolutePath());
                    file.delete();
                    upload(records);
                }
            }
        }
    }

    /**
     * Anything other than a PerfRecord is ignored. A record with the same full key is merged by
     * summing into the incoming object, which then replaces the stored one: stored 4 and 10 plus
     * incoming 6 and 5 leaves the incoming record holding 10 and 15.
     */
    @Override
    public final void addRecord(StatsRecord record) {
        if (!(record instanceof PerfRecord) || this.cacheMap == null) {
            return;
        }
        PerfRecord perfRecord = (PerfRecord) record;
        String versionCode = String.valueOf(perfRecord.appVersionCode);
        String separator = XorStringDecoder.decode("").intern();
        String versionKey = versionCode + separator + perfRecord.appVersionName;
        String k = CacheFiles.buildKey(perfRecord);
        HashMap<String, StatsRecord> records = this.cacheMap.get(versionKey);
        // A version seen for the first time gets a new inner map, which the put below stores under
        // versionKey.
        if (records == null) {
            records = new HashMap<>();
        }
        PerfRecord existing = (PerfRecord) records.get(k);
        if (existing != null) {
            perfRecord.perfValue += existing.perfValue;
            perfRecord.timestamp += existing.timestamp;
        }
        records.put(k, perfRecord);
        this.cacheMap.put(versionKey, records);
    }

    @Override
    public final void setCacheMap(HashMap<String, HashMap<String, StatsRecord>> cacheMap) {
        this.cacheMap = cacheMap;
    }

    /**
     * Non-final, so a subclass may override it to change where loadPendingFiles sends the JSON
     * lines.
     */
    public void upload(List<String> list) {
        StatsFileHelper.saveRecords(this.context, list);
    }

    /**
     * Each non-empty version group is written to its own file. The map is cleared afterwards, even
     * for groups that found no writable file, so those records leave memory unsaved.
     */
    @Override
    public final void flushToFiles() {
        HashMap<String, HashMap<String, StatsRecord>> groups = this.cacheMap;
        if (groups == null) {
            return;
        }
        if (groups.size() > 0) {
            for (String versionKey : this.cacheMap.keySet()) {
                HashMap<String, StatsRecord> records = this.cacheMap.get(versionKey);
                if (records != null && records.size() > 0) {
                    StatsRecord[] statsRecords = new StatsRecord[records.size()];
                    records.values().toArray(statsRecords);
                    // All records in a group share version code and name, because both form the
                    // group key, so the first record names the file; a non-positive code or empty
                    // name gives an empty file name.
                    int versionCode = statsRecords[0].appVersionCode;
                    String versionName = statsRecords[0].appVersionName;
                    String fileName = (versionCode <= 0 || TextUtils.isEmpty(versionName)) ? "" : String.valueOf(versionCode) + XorStringDecoder.decode("").intern() + versionName;
                    // getExternalFilesDir returns null when external storage is unavailable; in
                    // that case no file is written for this group.
                    File externalFilesDir = this.context.getExternalFilesDir(XorStringDecoder.decode("").intern());
                    String targetPath = null;
                    String basePath;
                    if (externalFilesDir == null) {
                        Logger.warn(XorStringDecoder.decode("").intern());
                        basePath = null;
                    } else {
                        if (!externalFilesDir.exists()) {
                            externalFilesDir.mkdirs();
                        }
                        basePath = new File(externalFilesDir, fileName).getAbsolutePath();
                    }
                    if (!TextUtils.isEmpty(basePath)) {
                        // take the first numbered file that aq accepts
                        int index = 0;
                        while (true) {
                            if (index >= 20) {
                                break;
                            }
                            // The index is appended straight to basePath, so the candidates are
                            // basePath plus 0 through basePath plus 19; if none of the 20 is
                            // writable, the group is not saved.
                            String candidate = basePath + index;
                            if (StatsFileHelper.isWritable(this.context, candidate)) {
                                targetPath = candidate;
                                break;
                            }
                            index++;
                        }
                    }
                    if (!TextUtils.isEmpty(targetPath)) {
                        // writeRecords merges into whatever this file already holds instead of
                        // replacing it.
                        CacheFiles.writeRecords(targetPath, statsRecords);
                    }
                }
            }
        }
        this.cacheMap.clear();
    }
}
