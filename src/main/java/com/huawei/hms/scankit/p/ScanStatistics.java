package com.huawei.hms.scankit.p;

import android.os.Bundle;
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
    private volatile long lastRecordTime;
    private boolean j;

    public ScanStatistics(Bundle bundle, String value) {
        super(bundle, DynamicModuleInitializer.getContext());
        this.j = false;
        this.batcher = new b();
        this.params.put(XorStringDecoder.decode("").intern(), value);
        if (XorStringDecoder.decode("").intern().equals(value)) {
            this.j = true;
        }
    }

    class b {
        String a_3 = b.class.getSimpleName();
        private Timer b_3 = new Timer();
        private List<ScanStatistics.Record> d = new ArrayList<>(10);
        private List<ScanStatistics.Record> e = new ArrayList<>(10);
        // true while no flush is scheduled
        volatile boolean c = true;

        private b() {
        }

        class ResultCodeCounter {
            private StringBuilder a;
            private SparseArray<AtomicInteger> b;

            private ResultCodeCounter() {
                this.a = new StringBuilder(60);
                this.b = new ResultCodeCounts(this);
            }

            private String a() {
                this.a.delete(0, this.a.length());
                this.a.append(XorStringDecoder.decode("").intern());
                for (int i = 0; i < this.b.size(); i++) {
                    this.a.append(this.b.keyAt(i));
                    this.a.append(XorStringDecoder.decode("").intern());
                    this.a.append(this.b.valueAt(i));
                    this.a.append(XorStringDecoder.decode("").intern());
                }
                StringBuilder stringBuilder = this.a;
                stringBuilder.replace(stringBuilder.length() - 1, this.a.length(), XorStringDecoder.decode("").intern());
                return this.a.toString();
            }

            private void a(int key) {
                if (this.b.get(key) == null) {
                    this.b.put(key, new ResultCodeCount(this));
                } else {
                    this.b.get(key).addAndGet(1);
                }
            }
        }

        private class DurationBuckets {
            private AtomicInteger[] b;
            private StringBuilder a;
            private String[] c;
            private long[] d;

            private DurationBuckets() {
                this.a = new StringBuilder(100);
                this.b = new AtomicInteger[]{new AtomicInteger(), new AtomicInteger(), new AtomicInteger(), new AtomicInteger(), new AtomicInteger(), new AtomicInteger(), new AtomicInteger()};
                this.c = new String[]{XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern()};
                this.d = new long[]{};
            }

            private String a() {
                this.a.delete(0, this.a.length());
                this.a.append(XorStringDecoder.decode("").intern());
                for (int i = 0; i < this.b.length; i++) {
                    this.a.append(this.c[i]);
                    this.a.append(this.b[i]);
                    this.a.append(XorStringDecoder.decode("").intern());
                }
                StringBuilder stringBuilder = this.a;
                stringBuilder.replace(stringBuilder.length() - 1, this.a.length(), XorStringDecoder.decode("").intern());
                return this.a.toString();
            }

            // counts the value in the first bucket whose threshold it does not exceed
            private void a(int value) {
                int index = 0;
                while (index < this.b.length) {
                    if (value <= this.d[index]) {
                        this.b[index].addAndGet(1);
                        return;
                    }
                    index++;
                }
            }
        }

        // swaps the pending and spare lists and reports the taken batch
        final void a() {
            if (this.d.size() > 0) {
                List<ScanStatistics.Record> list;
                synchronized (this) {
                    list = this.d;
                    this.d = this.e;
                    this.e = list;
                    this.d.clear();
                }
                a(list);
            }
        }

        private void a(List<ScanStatistics.Record> records) {
            Set sessionIds = new HashSet();
            for (ScanStatistics.Record record : records) {
                sessionIds.add(record.c);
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
                    timeKey = record.b;
                    scanType = record.f;
                    scanTypeForm = record.g;
                    isCamera = record.h;
                    totalDuration += record.e - record.d;
                    countFormatter.a(record.a);
                    bucketCounter.a(record.i);
                    totalScans++;
                    if (record.j) {
                        successCount++;
                    }
                    if (record.a != 0) {
                        errorCount++;
                    }
                    if (record.e - record.d < minDuration) {
                        minDuration = record.e - record.d;
                    }
                    if (record.e - record.d > maxDuration) {
                        maxDuration = record.e - record.d;
                    }
                }
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                map.putAll(ScanStatistics.this.params);
                String keyString = countFormatter.a();
                map.put(XorStringDecoder.decode("").intern(), keyString);
                keyString = bucketCounter.a();
                map.put(XorStringDecoder.decode("").intern(), keyString);
                map.put(XorStringDecoder.decode("").intern(), timeKey);
                map.put(XorStringDecoder.decode("").intern(), sessionId);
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

        private void a(ScanStatistics.Record record) {
            if (this.d.size() > 100) {
                return;
            }
            synchronized (this) {
                this.d.add(record);
                if (this.c) {
                    this.c = false;
                    this.b_3.schedule(new BatchFlushTask(this), 1000L);
                }
            }
        }
    }

    public Record a(boolean isCamera, int mode) {
        long currentTimeMillis = System.currentTimeMillis();
        String pattern = XorStringDecoder.decode("").intern();
        try {
            if (this.j) {
                // the record built here is discarded; the shared time key and session id are returned
                new Record(currentTimeMillis, new UtcDateFormat(this, pattern).format(Long.valueOf(currentTimeMillis)), UUID.randomUUID().toString(), isCamera, mode, 0);
            } else {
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
            String tag = XorStringDecoder.decode("").intern();
            String message = XorStringDecoder.decode("").intern();
            try {
                com.huawei.hms.scankit.util.a.b(tag, message);
            } catch (Throwable ignored) {
                // a failing log call does not stop the record from being built
            }
        } catch (Throwable ignored) {
            // any other failure still yields a record
        }
        return new Record(currentTimeMillis, this.timeKey, this.sessionId, isCamera, mode, 0);
    }

    public void a(String value) {
        this.params.put(XorStringDecoder.decode("").intern(), value);
    }

    public void a(HmsScan[] hmsScans, Record record) {
        String tag = XorStringDecoder.decode("").intern();
        try {
            String scanType = ScanReportBase.unknownType;
            String scanTypeForm = ScanReportBase.unknownForm;
            if (isReportAllowed()) {
                boolean hasResult = false;
                if (hmsScans != null && hmsScans.length > 0) {
                    for (HmsScanBase hmsScanBase : hmsScans) {
                        scanType = ScanReportBase.scanTypeName(hmsScanBase.scanType);
                        scanTypeForm = ScanReportBase.scanFormName(hmsScanBase.scanTypeForm);
                    }
                    hasResult = true;
                }
                this.batcher.a(record.a(System.currentTimeMillis()).a(hasResult).a(scanType).b(scanTypeForm));
                this.lastRecordTime = record.e;
            }
        } catch (NullPointerException e) {
            com.huawei.hms.scankit.util.a.b(tag, XorStringDecoder.decode("").intern());
        } catch (Exception e) {
            com.huawei.hms.scankit.util.a.b(tag, XorStringDecoder.decode("").intern());
        }
    }

    public static class Record {
        private boolean j;
        private boolean h;
        private int i;
        private int a;
        private String f;
        private String g;
        private long d;
        private long e;
        private String b;
        private String c;

        private Record(long startTime, String timeKey, String sessionId, boolean isCamera, int mode, int status) {
            this.d = startTime;
            this.b = timeKey;
            this.c = sessionId;
            this.h = isCamera;
            this.i = mode;
            this.a = status;
        }

        private Record a(long endTime) {
            this.e = endTime;
            return this;
        }

        private Record a(String scanType) {
            this.f = scanType;
            return this;
        }

        private Record a(boolean hasResult) {
            this.j = hasResult;
            return this;
        }

        private Record b(String scanTypeForm) {
            this.g = scanTypeForm;
            return this;
        }

        public Record a(int status) {
            this.a = status;
            return this;
        }
    }
}
