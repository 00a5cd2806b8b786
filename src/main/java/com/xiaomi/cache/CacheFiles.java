/*
 * Persists performance counters as a text cache file of key and value lines, and reads them back
 * as JSON strings. writeRecords merges incoming PerfRecords into what the file already holds: it
 * locks a sibling lock file, loads the file into a map with readMap, sums values for matching keys
 * and rewrites the whole file with writeMap. readRecords takes the same lock, parses each line's
 * key with parseRecord and its value with parseValues, and returns one JSON string per line that
 * parses. buildKey and parseRecord must agree on field order and separator.
 */
package com.xiaomi.cache;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.IOHelper;
import com.xiaomi.stats.model.PerfRecord;
import com.xiaomi.stats.model.StatsRecord;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CacheFiles {
    /**
     * Joins version code, version name, SDK version and perf type in that order; parseRecord
     * splits the key back in this order, and CacheManager uses the same string as its inner map
     * key.
     */
    public static String buildKey(PerfRecord perfRecord) {
        int versionCode = perfRecord.appVersionCode;
        String separator = XorStringDecoder.decode("").intern();
        return versionCode + separator + perfRecord.appVersionName + separator + perfRecord.sdkVersion + separator + perfRecord.perfType;
    }

    public static List<String> readRecords(String path) {
        List<String> records = new ArrayList<>();
        // A blank path or a missing file yields an empty list, never null.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            FileLock lock = null;
            File lockFile = null;
            RandomAccessFile randomAccessFile = null;
            BufferedReader bufferedReader = null;
            try {
                // readRecords and writeRecords both take an exclusive lock on this same derived
                // path rather than on the data file, so a read and a write of one data file do not
                // run at the same time.
                lockFile = new File(path + XorStringDecoder.decode("").intern());
                IOHelper.createFile(lockFile);
                randomAccessFile = new RandomAccessFile(lockFile, XorStringDecoder.decode("").intern());
                lock = randomAccessFile.getChannel().lock();
                bufferedReader = new BufferedReader(new FileReader(path));
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    // Each line holds a key part and a value part; a line with fewer than two
                    // parts or an empty part is skipped silently.
                    String[] parts = line.split(XorStringDecoder.decode("").intern());
                    if (parts.length >= 2 && !TextUtils.isEmpty(parts[0]) && !TextUtils.isEmpty(parts[1])) {
                        PerfRecord record = parseRecord(parts[0]);
                        long[] values;
                        // A line is kept only when both parts parse; a value field that is not a
                        // number makes parseValues return null and drops the line, while a value
                        // part with fewer than two fields parses as zeros and is kept.
                        if (record != null && (values = parseValues(parts[1])) != null) {
                            record.perfValue = values[0];
                            record.timestamp = values[1];
                        } else {
                            record = null;
                        }
                        if (record != null) {
                            records.add(record.toJsonString());
                        }
                    }
                }
            } catch (Exception e) {
                // An error stops reading, but the records collected so far are still returned.
                Logger.log(e);
            } finally {
                if (lock != null && lock.isValid()) {
                    try {
                        lock.release();
                    } catch (IOException e) {
                        Logger.log(e);
                    }
                }
                IOHelper.closeQuietly(randomAccessFile);
                IOHelper.closeQuietly(bufferedReader);
                // The lock file is deleted once the read ends; writeRecords does not delete its
                // lock file.
                if (lockFile != null) {
                    lockFile.delete();
                }
            }
        }
        return records;
    }

    /**
     * Writes one line per map entry, key and value joined by a separator; a null or empty map
     * writes nothing and leaves any old file in place. Line order follows HashMap iteration and is
     * not stable between writes.
     */
    private static void writeMap(String path, HashMap<String, String> map) {
        if (!TextUtils.isEmpty(path) && map != null && map.size() != 0) {
            File file = new File(path);
            if (file.exists()) {
                // The old file is removed before writing, so the new contents replace it
                // completely instead of being appended.
                file.delete();
            }
            BufferedWriter bufferedWriter = null;
            try {
                bufferedWriter = new BufferedWriter(new FileWriter(file));
                for (String key : map.keySet()) {
                    String value = map.get(key);
                    bufferedWriter.write(key + XorStringDecoder.decode("").intern() + value);
                    bufferedWriter.newLine();
                }
            } catch (Exception e) {
                Logger.log(e);
            } finally {
                IOHelper.closeQuietly(bufferedWriter);
            }
        }
    }

    /**
     * Every non-null element is cast to PerfRecord; a ClassCastException or any other error is
     * caught and logged before writeMap runs, leaving the file unchanged.
     */
    public static void writeRecords(String path, StatsRecord[] statsRecords) {
        if (statsRecords.length <= 0 || TextUtils.isEmpty(path)) {
            return;
        }
        FileLock lock = null;
        RandomAccessFile randomAccessFile = null;
        try {
            File lockFile = new File(path + XorStringDecoder.decode("").intern());
            IOHelper.createFile(lockFile);
            randomAccessFile = new RandomAccessFile(lockFile, XorStringDecoder.decode("").intern());
            lock = randomAccessFile.getChannel().lock();
            // The current contents are read while the lock is held, so the merge and the rewrite
            // work on the same snapshot.
            HashMap<String, String> storedMap = readMap(path);
            for (StatsRecord statsRecord : statsRecords) {
                if (statsRecord != null) {
                    String key = buildKey((PerfRecord) statsRecord);
                    long perfValue = ((PerfRecord) statsRecord).perfValue;
                    long timestamp = ((PerfRecord) statsRecord).timestamp;
                    // A record with a zero or negative value, or a negative timestamp, is skipped
                    // and leaves any stored entry for its key unchanged.
                    if (!TextUtils.isEmpty(key) && perfValue > 0 && timestamp >= 0) {
                        String stored = storedMap.get(key);
                        boolean empty = TextUtils.isEmpty(stored);
                        String separator = XorStringDecoder.decode("").intern();
                        String entry;
                        if (empty) {
                            entry = perfValue + separator + timestamp;
                        } else {
                            // add the stored totals when they are valid
                            long[] storedValues = parseValues(stored);
                            // Both fields are summed with the stored ones: stored 5 and 100 plus a
                            // record of 3 and 20 gives 8 and 120. A stored entry that fails to
                            // parse or has a non-positive value is replaced by the new record
                            // alone.
                            if (storedValues != null && storedValues[0] > 0 && storedValues[1] >= 0) {
                                long total = perfValue + storedValues[0];
                                timestamp += storedValues[1];
                                entry = total + separator + timestamp;
                            } else {
                                entry = perfValue + separator + timestamp;
                            }
                        }
                        storedMap.put(key, entry);
                    }
                }
            }
            // The whole map is rewritten, including keys this call did not touch.
            writeMap(path, storedMap);
        } catch (Throwable th) {
            Logger.log(XorStringDecoder.decode("").intern());
        } finally {
            if (lock != null && lock.isValid()) {
                try {
                    lock.release();
                } catch (IOException e) {
                    Logger.log(e);
                }
            }
            IOHelper.closeQuietly(randomAccessFile);
        }
    }

    /**
     * Returns null when a field is not a valid long, or when str is null, through the caught
     * exception; with fewer than two fields it returns zeros, which writeRecords rejects because
     * the first value is not positive.
     */
    private static long[] parseValues(String str) {
        long[] values = {0, 0};
        try {
            String[] parts = str.split(XorStringDecoder.decode("").intern());
            if (parts.length >= 2) {
                values[0] = Long.parseLong(parts[0].trim());
                values[1] = Long.parseLong(parts[1].trim());
            }
        } catch (Exception e) {
            Logger.log(e);
            return null;
        }
        return values;
    }

    /**
     * Splits lines the same way readRecords does, but takes no lock itself; writeRecords, its
     * caller, holds it. A later line with a duplicate key overwrites an earlier one, and a read
     * error returns the entries gathered so far.
     */
    private static HashMap<String, String> readMap(String path) {
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            BufferedReader bufferedReader = null;
            try {
                try {
                    bufferedReader = new BufferedReader(new FileReader(path));
                    while (true) {
                        String line = bufferedReader.readLine();
                        if (line == null) {
                            break;
                        }
                        String separator = XorStringDecoder.decode("").intern();
                        String[] parts = line.split(separator);
                        if (parts.length >= 2 && !TextUtils.isEmpty(parts[0]) && !TextUtils.isEmpty(parts[1])) {
                            map.put(parts[0], parts[1]);
                        }
                    }
                } catch (Exception e) {
                    Logger.log(e);
                }
                return map;
            } finally {
                IOHelper.closeQuietly(bufferedReader);
            }
        }
        return map;
    }

    /**
     * Rebuilds a PerfRecord from a buildKey string. It returns null for an empty string or one
     * with fewer than four non-empty fields; the first, third and fourth fields are parsed as
     * ints.
     */
    private static PerfRecord parseRecord(String str) {
        PerfRecord perfRecord = null;
        try {
            String[] parts;
            if (TextUtils.isEmpty(str)) {
                parts = null;
            } else {
                parts = str.split(XorStringDecoder.decode("").intern());
            }
            if (parts != null && parts.length >= 4 && !TextUtils.isEmpty(parts[0]) && !TextUtils.isEmpty(parts[1]) && !TextUtils.isEmpty(parts[2]) && !TextUtils.isEmpty(parts[3])) {
                perfRecord = new PerfRecord();
                perfRecord.appVersionCode = Integer.parseInt(parts[0]);
                perfRecord.appVersionName = parts[1];
                perfRecord.sdkVersion = Integer.parseInt(parts[2]);
                perfRecord.perfType = Integer.parseInt(parts[3]);
            }
        } catch (Exception e) {
            Logger.log(XorStringDecoder.decode("").intern());
        }
        return perfRecord;
    }
}
