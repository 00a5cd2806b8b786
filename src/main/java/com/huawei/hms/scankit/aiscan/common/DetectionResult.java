/*
 * Carries one reader's result. The text, raw bytes and format are fixed at construction, while the
 * corner points can later be cleared or extended through clearPoints and addPoints.
 */
package com.huawei.hms.scankit.aiscan.common;

/**
 * What a reader found: the decoded text, raw bytes, corner points and format.
 */
public class DetectionResult {

    private final String text;
    private final byte[] rawBytes;
    private ResultPoint[] resultPoints;
    private final BarcodeFormat format;

    public DetectionResult(String text, byte[] rawBytes, ResultPoint[] resultPoints, BarcodeFormat format) {
        this.text = text;
        this.rawBytes = rawBytes;
        this.resultPoints = resultPoints;
        this.format = format;
    }

    public String getText() {
        return text;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public ResultPoint[] getResultPoints() {
        return resultPoints;
    }

    public BarcodeFormat getFormat() {
        return format;
    }

    /**
     * Sets an empty array rather than null, so getResultPoints stays non-null and a later
     * addPoints appends onto zero points.
     */
    public void clearPoints() {
        resultPoints = new ResultPoint[0];
    }

    /**
     * Appends the given points after the current ones in a new array, so 4 held points and 2 new
     * ones give 6, with the old 4 first. Null or empty input changes nothing, and when no points
     * are held yet the given array itself is stored.
     */
    public void addPoints(ResultPoint[] points) {
        if (points == null || points.length == 0) {
            return;
        }
        if (resultPoints == null) {
            resultPoints = points;
            return;
        }
        ResultPoint[] all = new ResultPoint[resultPoints.length + points.length];
        System.arraycopy(resultPoints, 0, all, 0, resultPoints.length);
        System.arraycopy(points, 0, all, resultPoints.length, points.length);
        resultPoints = all;
    }
}
