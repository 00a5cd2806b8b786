/*
 * Callback contract of a download: onProgress reports a status with completed and total counts and
 * the file, and onResult reports a final code with the params.
 */
package com.huawei.hms.availableupdate;

import java.io.File;

/**
 * Download callbacks: status codes 2000 done, 2100 progress, 2101 cancelled, 2201-2204 failures.
 */
public interface DownloadListener {
    void onProgress(int status, int completed, int total, File file);

    void onResult(int result, DownloadParams params);
}
