/*
 * Contract for writing a URL's bytes between the offsets from and to into a stream, with cancel
 * and close.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

public interface Downloader {
    int download(String url, OutputStream out, int from, int to, Context context) throws IOException, DownloadCancelledException;

    void cancel();

    void close();
}
