/*
 * Copies the report's params at construction, in insertion order; later changes to either map stay
 * separate.
 */
package com.huawei.hms.scankit.p;

import java.util.LinkedHashMap;

/**
 * The parameters of one statistics event: a copy of the report's common parameters.
 */
final class ReportParams extends LinkedHashMap<String, String> {

    ReportParams(ScanReport report) {
        putAll(report.params);
    }
}
