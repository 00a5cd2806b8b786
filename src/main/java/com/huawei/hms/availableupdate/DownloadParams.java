/*
 * Plain holder of one download's parameters in public mutable fields. isValid requires a non-empty
 * URL, a positive size and a non-empty hash, while the name may be empty or null.
 */
package com.huawei.hms.availableupdate;

import android.text.TextUtils;

/**
 * What to fetch: a name for the local file, the URL, the size in bytes and the file's hash.
 */
public class DownloadParams {
    public String name;
    public String url;
    public int size;
    public String hash;

    public DownloadParams(String name, String url, int size, String hash) {
        this.name = name;
        this.url = url;
        this.size = size;
        this.hash = hash;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(url) && size > 0 && !TextUtils.isEmpty(hash);
    }
}
