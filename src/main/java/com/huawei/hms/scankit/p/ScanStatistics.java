/*
 * Collects one Record per scan attempt and reports per-session totals. startRecord hands out a
 * Record and the caller may set its status. finishRecord stamps the end time, result flag and scan
 * type, then queues the record in b, which schedules a BatchFlushTask on its Timer when idle.
 * flush passes the batch to report, which groups records by session id and enqueues one map per
 * session to UsageReporter. Unless j is set, records starting within 1500 ms of the last activity
 * share one session id and time key.
 */
package com.huawei.hms.scankit.p;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.scankit.support.UsageReporter;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class ScanStatistics extends ScanReportBase {
    private b batcher;
    private volatile String timeKey;
    private volatile String sessionId;
    /**
     * Set when a new session starts and again when a record finishes, so the 1500 ms gap counts
     * from the latest finish.
     */
    private volatile long lastRecordTime;
    private boolean j;

    public ScanStatistics(Bundle bundle, String value) {
        super(bundle, DynamicModuleInitializer.getContext());
        // j becomes true only when value equals one fixed decoded string; it then gives every
        // record its own session.
        this.j = false;
        this.batcher = new b();
        this.params.put(XorStringDecoder.decode("").intern(), value);
        if (XorStringDecoder.decode("").intern().equals(value)) {
            this.j = true;
        }
    }

    /**
     * Two lists alternate, so add can keep filling one while report reads the other outside the
     * lock.
     */
    class b {
        String tag = b.class.getSimpleName();
        private Timer timer = new Timer();
        private List<ScanStatistics.Record> pending = new ArrayList<>(10);
        private List<ScanStatistics.Record> spare = new ArrayList<>(10);
        // true while no flush is scheduled
        volatile boolean idle = true;

        private b() {
        }

        class ResultCodeCounter {
            private StringBuilder text;
            private SparseArray<AtomicInteger> counts;

            private ResultCodeCounter() {
                this.text = new StringBuilder(60);
                this.counts = new ResultCodeCounts(this);
            }

            /**
             * The builder is reused: it is emptied, then gets a prefix and key, separator, count,
             * separator for each code, and the final separator is replaced by a closing string.
             */
            private String format() {
                this.text.delete(0, this.text.length());
                this.text.append(XorStringDecoder.decode("").intern());
                for (int i = 0; i < this.counts.size(); i++) {
                    this.text.append(this.counts.keyAt(i));
                    this.text.append(XorStringDecoder.decode("").intern());
                    this.text.append(this.counts.valueAt(i));
                    this.text.append(XorStringDecoder.decode("").intern());
                }
                StringBuilder stringBuilder = this.text;
                stringBuilder.replace(stringBuilder.length() - 1, this.text.length(), XorStringDecoder.decode("").intern());
                return this.text.toString();
            }

            /**
             * The first occurrence of a code stores a new ResultCodeCount; later occurrences add 1
             * to it.
             */
            private void count(int key) {
                if (this.counts.get(key) == null) {
                    this.counts.put(key, new ResultCodeCount(this));
                } else {
                    this.counts.get(key).addAndGet(1);
                }
            }
        }

        private class DurationBuckets {
            private AtomicInteger[] counts;
            private StringBuilder text;
            private String[] labels;
            private long[] thresholds;

            private DurationBuckets() {
                this.text = new StringBuilder(100);
                this.counts = new AtomicInteger[]{new AtomicInteger(), new AtomicInteger(), new AtomicInteger(), new AtomicInteger(), new AtomicInteger(), new AtomicInteger(), new AtomicInteger()};
                this.labels = new String[]{XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern()};
                this.thresholds = new long[]{};
            }

            /**
             * Each bucket is written as its label, its count and a separator; the last separator
             * is replaced just as in ResultCodeCounter.format.
             */
            private String format() {
                this.text.delete(0, this.text.length());
                this.text.append(XorStringDecoder.decode("").intern());
                for (int i = 0; i < this.counts.length; i++) {
                    this.text.append(this.labels[i]);
                    this.text.append(this.counts[i]);
                    this.text.append(XorStringDecoder.decode("").intern());
                }
                StringBuilder stringBuilder = this.text;
                stringBuilder.replace(stringBuilder.length() - 1, this.text.length(), XorStringDecoder.decode("").intern());
                return this.text.toString();
            }

            // counts the value in the first bucket whose threshold it does not exceed
            private void count(int value) {
                int index = 0;
                while (index < this.counts.length) {
                    if (value <= this.thresholds[index]) {
                        this.counts[index].addAndGet(1);
                        return;
                    }
                    index++;
                }
            }
        }

        // swaps the pending and spare lists and reports the taken batch
        final void flush() {
            // The size test runs outside the lock; the swap inside it takes the filled list for
            // report and leaves an emptied list for add.
            if (this.pending.size() > 0) {
                List<ScanStatistics.Record> list;
                synchronized (this) {
                    list = this.pending;
                    this.pending = this.spare;
                    this.spare = list;
                    this.pending.clear();
                }
                report(list);
            }
        }

        private void report(List<ScanStatistics.Record> records) {
            // Each distinct session id in the batch yields one report map.
            Set sessionIds = new HashSet();
            for (ScanStatistics.Record record : records) {
                sessionIds.add(record.sessionId);
            }
            for (String sessionId : (Set<String>) sessionIds) {
                Boolean isCamera = null;
                ResultCodeCounter countFormatter = new ResultCodeCounter();
                DurationBuckets bucketCounter = new DurationBuckets();
                long minDuration = Long.MAX_VALUE;
                long maxDuration = Long.MIN_VALUE;
                String timeKey = "";
                String scanType = "";
                String scanTypeForm = "";
                long totalScans = 0;
                long totalDuration = 0;
                long errorCount = 0;
                long successCount = 0;
                for (ScanStatistics.Record record : records) {
                    if (!TextUtils.equals(record.sessionId, sessionId)) {
                        continue;
                    }
                    // These four values are overwritten for each matching record, so the last
                    // record of the session in list order decides what is reported.
                    timeKey = record.timeKey;
                    scanType = record.scanType;
                    scanTypeForm = record.scanTypeForm;
                    isCamera = record.isCamera;
                    // Duration is endTime - startTime; for example, 120 ms and 135 ms give min
                    // 120, max 135 and an average of 255 / 2 = 127.
                    totalDuration += record.endTime - record.startTime;
                    countFormatter.count(record.status);
                    bucketCounter.count(record.mode);
                    totalScans++;
                    if (record.hasResult) {
                        successCount++;
                    }
                    // A nonzero status counts as an error, while success depends only on whether
                    // results came back, so one record can count as both.
                    if (record.status != 0) {
                        errorCount++;
                    }
                    if (record.endTime - record.startTime < minDuration) {
                        minDuration = record.endTime - record.startTime;
                    }
                    if (record.endTime - record.startTime > maxDuration) {
                        maxDuration = record.endTime - record.startTime;
                    }
                }
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                // Each map starts as a copy of the shared params, then the totals are added under
                // fixed keys.
                map.putAll(ScanStatistics.this.params);
                String keyString = countFormatter.format();
                map.put(XorStringDecoder.decode("").intern(), keyString);
                keyString = bucketCounter.format();
                map.put(XorStringDecoder.decode("").intern(), keyString);
                map.put(XorStringDecoder.decode("").intern(), timeKey);
                map.put(XorStringDecoder.decode("").intern(), sessionId);
                // Any id taken from the batch has at least one record, so totalScans is at least 1
                // here.
                if (totalScans != 0) {
                    totalDuration /= totalScans;
                }
                keyString = String.valueOf(totalDuration);
                map.put(XorStringDecoder.decode("").intern(), keyString);
                keyString = String.valueOf(totalScans);
                map.put(XorStringDecoder.decode("").intern(), keyString);
                keyString = String.valueOf(errorCount);
                map.put(XorStringDecoder.decode("").intern(), keyString);
                keyString = String.valueOf(successCount);
                map.put(XorStringDecoder.decode("").intern(), keyString);
                map.put(XorStringDecoder.decode("").intern(), scanType);
                map.put(XorStringDecoder.decode("").intern(), scanTypeForm);
                keyString = String.valueOf(minDuration);
                map.put(XorStringDecoder.decode("").intern(), keyString);
                keyString = String.valueOf(maxDuration);
                map.put(XorStringDecoder.decode("").intern(), keyString);
                keyString = String.valueOf(isCamera);
                map.put(XorStringDecoder.decode("").intern(), keyString);
                UsageReporter.getInstance().enqueue(XorStringDecoder.decode("").intern(), map);
            }
        }

        private void add(ScanStatistics.Record record) {
            // Records beyond the cap are dropped until a flush: the test passes at size 100, so up
            // to 101 are held, and it runs without the lock.
            if (this.pending.size() > 100) {
                return;
            }
            synchronized (this) {
                this.pending.add(record);
                // A task is scheduled 1000 ms ahead only while idle is true; while it is false,
                // records just join the pending list.
                if (this.idle) {
                    this.idle = false;
                    this.timer.schedule(new BatchFlushTask(this), 1000L);
                }
            }
        }
    }

    public Record startRecord(boolean isCamera, int mode) {
        long currentTimeMillis = System.currentTimeMillis();
        String pattern = XorStringDecoder.decode("").intern();
        try {
            // With j set, each record gets its own time key and UUID, and the shared session
            // fields are left untouched.
            if (this.j) {
                return new Record(currentTimeMillis, new UtcDateFormat(this, pattern).format(Long.valueOf(currentTimeMillis)), UUID.randomUUID().toString(), isCamera, mode, 0);
            } else {
                // Without j, a new time key and UUID replace the shared ones only after more than
                // 1500 ms since lastRecordTime: after a finish at 10000, a start at 11000 keeps
                // the session and a start at 12000 opens a new one. The check is repeated after
                // the format and UUID calls, before the fields are written.
                if (currentTimeMillis - this.lastRecordTime > 1500) {
                    String timeKey = new UtcDateFormat(this, pattern).format(Long.valueOf(currentTimeMillis));
                    String uuid = UUID.randomUUID().toString();
                    if (currentTimeMillis - this.lastRecordTime > 1500) {
                        this.timeKey = timeKey;
                        this.sessionId = uuid;
                        this.lastRecordTime = currentTimeMillis;
                    }
                }
            }
        } catch (Exception e) {
            // A failure is only logged; the record is still built from the current shared fields,
            // which are null until a first session has started.
            String tag = XorStringDecoder.decode("").intern();
            String message = XorStringDecoder.decode("").intern();
            try {
                com.huawei.hms.scankit.util.ErrorLog.error(tag, message);
            } catch (Throwable ignored) {
                // a failing log call does not stop the record from being built
            }
        } catch (Throwable ignored) {
            // any other failure still yields a record
        }
        return new Record(currentTimeMillis, this.timeKey, this.sessionId, isCamera, mode, 0);
    }

    public void a(String value) {
        // The value goes into params under a fixed key, so every report map built afterwards
        // includes it.
        this.params.put(XorStringDecoder.decode("").intern(), value);
    }

    public void finishRecord(HmsScan[] hmsScans, Record record) {
        String tag = XorStringDecoder.decode("").intern();
        try {
            String scanType = ScanReportBase.unknownType;
            String scanTypeForm = ScanReportBase.unknownForm;
            // When reporting is not allowed, the record is neither timed nor queued.
            if (isReportAllowed()) {
                boolean hasResult = false;
                if (hmsScans != null && hmsScans.length > 0) {
                    // With several results, the type and form of the last one are kept.
                    for (HmsScanBase hmsScanBase : hmsScans) {
                        scanType = ScanReportBase.scanTypeName(hmsScanBase.scanType);
                        scanTypeForm = ScanReportBase.scanFormName(hmsScanBase.scanTypeForm);
                    }
                    hasResult = true;
                }
                // The end time is stamped here, so the duration covers everything between
                // startRecord and this call.
                this.batcher.add(record.setEndTime(System.currentTimeMillis()).setHasResult(hasResult).setScanType(scanType).setScanTypeForm(scanTypeForm));
                this.lastRecordTime = record.endTime;
            }
        } catch (NullPointerException e) {
            com.huawei.hms.scankit.util.ErrorLog.error(tag, XorStringDecoder.decode("").intern());
        } catch (Exception e) {
            com.huawei.hms.scankit.util.ErrorLog.error(tag, XorStringDecoder.decode("").intern());
        }
    }

    /**
     * status is the only field a caller can set, and report counts any nonzero status as an error;
     * the rest are filled by startRecord and finishRecord.
     */
    public static class Record {
        private boolean hasResult;
        private boolean isCamera;
        private int mode;
        private int status;
        private String scanType;
        private String scanTypeForm;
        private long startTime;
        private long endTime;
        private String timeKey;
        private String sessionId;

        private Record(long startTime, String timeKey, String sessionId, boolean isCamera, int mode, int status) {
            this.startTime = startTime;
            this.timeKey = timeKey;
            this.sessionId = sessionId;
            this.isCamera = isCamera;
            this.mode = mode;
            this.status = status;
        }

        private Record setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        private Record setScanType(String scanType) {
            this.scanType = scanType;
            return this;
        }

        private Record setHasResult(boolean hasResult) {
            this.hasResult = hasResult;
            return this;
        }

        private Record setScanTypeForm(String scanTypeForm) {
            this.scanTypeForm = scanTypeForm;
            return this;
        }

        public Record setStatus(int status) {
            this.status = status;
            return this;
        }
    }
}
