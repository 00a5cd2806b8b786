/*
 * Contract for starting a download that reports to a listener, and for cancelling it.
 */
package com.huawei.hms.availableupdate;

public interface DownloadTask {
    void start(DownloadListener listener, DownloadParams params);

    void cancel();
}
