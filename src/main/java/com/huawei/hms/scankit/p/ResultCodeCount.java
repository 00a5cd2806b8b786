/*
 * An AtomicInteger created at one, so concurrent increments of a code's count stay atomic.
 */
package com.huawei.hms.scankit.p;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The count of one result code; it starts at the first occurrence.
 */
final class ResultCodeCount extends AtomicInteger {

    ResultCodeCount(ScanStatistics.b.ResultCodeCounter owner) {
        super(1);
    }
}
