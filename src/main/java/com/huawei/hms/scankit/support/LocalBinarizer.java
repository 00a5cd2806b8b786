/*
 * Wraps a Binarizer and turns single image rows into black and white bit rows using a 45-pixel
 * sliding window over prefix sums of luminance. getRowBlackBits builds the prefix sums. It then
 * either marks pixels darker than the window mean minus 5, or, for a non-zero mode, hands off to
 * adaptiveThreshold, which also uses the local standard deviation. Edge pixels that the window
 * cannot cover take the state of the nearest computed pixel. The whole-image matrix comes from the
 * wrapped Binarizer on first request and is cached.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.scankit.aiscan.common.LuminanceSource;
import com.huawei.hms.scankit.aiscan.common.ScanException;

public final class LocalBinarizer {
    private final Binarizer source;

    // Marks pixels at or below a threshold derived from the local mean and standard deviation.
    private BitArray adaptiveThreshold(int windowSize, int width, int[] src, int[] sq, byte[] scaleLine, int halfSize) {
        // Expects src to be prefix sums and sq[0] to be already set by the caller. The remaining
        // squared prefix sums are filled here.
        BitArray out = new BitArray(width);
        for (int i = 1; i < width; i++) {
            sq[i] = sq[i - 1] + (scaleLine[i] & 0xFF) * (scaleLine[i] & 0xFF);
        }
        // The loop starts at halfSize+1 so that index (i-halfSize)-1 is never negative, and stops
        // early enough that i+halfSize stays inside the row.
        for (int i = halfSize + 1; i < width - halfSize; i++) {
            double localSum = src[i + halfSize] - src[(i - halfSize) - 1];
            double term1 = sq[i + halfSize] - sq[(i - halfSize) - 1];
            double term2 = localSum * localSum / windowSize;
            double term3 = term1 - term2;
            // Sample variance over the window.
            double variance = term3 / (windowSize - 1);
            double stddev = Math.sqrt(variance);
            double normalized = (0.5f * (stddev / 127)) + 1.0;
            double meanScaled = localSum / windowSize;
            // Threshold is mean × (1 + 0.5·stddev/127). For example, a mean of 100 with a stddev
            // of about 25.4 gives a threshold of about 110.
            double threshVal = meanScaled * normalized;
            double pixel = scaleLine[i] & 0xFF;
            if (pixel <= threshVal) {
                out.set(i);
            }
        }
        int lower = halfSize + 1;
        int upper = width - halfSize;
        // If the first or last computed pixel is black, the border it lies next to is marked black
        // as well.
        if (out.get(lower)) {
            out.setRange(0, lower);
        }
        if (out.get(upper - 1)) {
            out.setRange(upper, width);
        }
        return out;
    }

    private BitMatrix cachedMatrix;

    public int getWidth() {
        return source.getWidth();
    }

    public int getHeight() {
        return source.getHeight();
    }

    public byte[] getMatrixBytes() {
        return source.getLuminanceSource().getMatrix();
    }

    public LocalBinarizer crop(int left, int top, int width, int height) {
        LuminanceSource crop = source.getLuminanceSource().crop(left, top, width, height);
        return new LocalBinarizer(source.createBinarizer(crop));
    }

    public BitArray getRowBlackBits(int rowNumber, int mode) throws ScanException {
        int width = getWidth();
        int divisor = 45;
        int lower;
        int upper;
        // Rows narrower than one 45-pixel window cannot be thresholded.
        if (width < divisor) {
            throw ScanException.create();
        }
        BitArray out = new BitArray(width);
        byte[] rowBytes = new byte[width];
        getBinarizer().getLuminanceSource().getRow(rowNumber, rowBytes);
        int[] prefix = new int[width];
        int[] sq = new int[width];
        prefix[0] = rowBytes[0] & 0xFF;
        sq[0] = prefix[0] * prefix[0];
        for (int i = 1; i < width; i++) {
            prefix[i] = prefix[i - 1] + (rowBytes[i] & 0xFF);
        }
        if (mode != 0) {
            // The half-window of 22 gives 2·22+1 = 45 pixels, matching the divisor.
            return adaptiveThreshold(45, width, prefix, sq, rowBytes, 22);
        }
        // Marks pixels more than 5 below the mean of the surrounding 45-pixel window.
        for (int i = 23; i < width - 22; i++) {
            int sum = prefix[i + 22] - prefix[(i - 22) - 1];
            // Integer mean. For example, a window sum of 4500 gives a mean of 100 and a limit of
            // 95, so a pixel of 94 is marked and a pixel of 95 is not.
            int mean = sum / divisor;
            int limit = mean - 5;
            if ((rowBytes[i] & 0xFF) < limit) {
                out.set(i);
            }
        }
        lower = 23;
        upper = width - 22;
        if (out.get(lower)) {
            out.setRange(0, lower);
        }
        if (out.get(upper - 1)) {
            out.setRange(upper, width);
        }
        return out;
    }

    public BitArray getRowBuffer(int rowNumber, BitArray row) throws ScanException {
        return source.getBlackRow(rowNumber, row);
    }

    public Binarizer getBinarizer() {
        return source;
    }

    public void setMatrix(BitMatrix matrix) {
        cachedMatrix = matrix;
    }

    public BitMatrix getMatrix() throws ScanException {
        // Computed once on demand. Later calls return the cached matrix or the one given to
        // setMatrix.
        if (cachedMatrix == null) {
            cachedMatrix = source.getBlackMatrix();
        }
        return cachedMatrix;
    }

    public LocalBinarizer(Binarizer source) {
        // A null source is rejected with an IllegalArgumentException whose message is a decoded
        // string.
        if (source != null) {
            this.source = source;
            return;
        }
        String msg = XorStringDecoder.decode("").intern();
        try {
            throw new IllegalArgumentException(msg);
        } catch (Exception e) {
            throw e;
        }
    }
}
