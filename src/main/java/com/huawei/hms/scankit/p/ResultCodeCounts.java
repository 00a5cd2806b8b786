/*
 * Maps int result codes to atomic counters; SparseArray keeps the codes sorted and does no locking
 * of its own.
 */
package com.huawei.hms.scankit.p;

import android.util.SparseArray;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The count of each result code of one statistics batch.
 */
final class ResultCodeCounts extends SparseArray<AtomicInteger> {

    ResultCodeCounts(ScanStatistics.b.ResultCodeCounter owner) {
        super();
    }
}
