/*
 * Checked exception that Downloader.download declares for a download stopped through cancel.
 */
package com.huawei.hms.availableupdate;

public class DownloadCancelledException extends Exception {
    public DownloadCancelledException(String message) {
        super(message);
    }
}
