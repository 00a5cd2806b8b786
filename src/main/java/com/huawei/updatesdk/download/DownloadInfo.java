/*
 * Plain mutable record of one download: the source URL, package name, expected file hash, total
 * length and bytes received so far, with no checks in its setters.
 */
package com.huawei.updatesdk.download;

/**
 * What to download, and how far it got.
 */
public class DownloadInfo {
    private String downloadUrl;
    private String packageName;
    private String fileHash;
    private long contentLength;
    /**
     * Unlike the long contentLength, this is an int, so it holds at most Integer.MAX_VALUE bytes.
     */
    private int downloadedSize;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getFileHash() {
        return fileHash;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public int getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(int downloadedSize) {
        this.downloadedSize = downloadedSize;
    }
}
