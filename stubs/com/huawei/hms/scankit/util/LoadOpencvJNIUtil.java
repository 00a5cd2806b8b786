package com.huawei.hms.scankit.util;

/**
 * Stand-in for the native OpenCV rotation, which is not supplied: rotates a grey plane about its centre into
 * the centre of a larger canvas (nearest pixel; uncovered pixels are 0, as OpenCV's constant border).
 */
public final class LoadOpencvJNIUtil {

    private LoadOpencvJNIUtil() {
    }

    public static byte[] imageRotate(byte[] src, int height, int width, int outHeight, int outWidth, float degrees,
                                     int interpolation) {
        byte[] out = new byte[outWidth * outHeight];
        double arc = Math.toRadians(degrees);
        double cos = Math.cos(arc);
        double sin = Math.sin(arc);
        double srcCx = width / 2.0;
        double srcCy = height / 2.0;
        double outCx = outWidth / 2.0;
        double outCy = outHeight / 2.0;
        for (int y = 0; y < outHeight; y++) {
            for (int x = 0; x < outWidth; x++) {
                double dx = x - outCx;
                double dy = y - outCy;
                int sx = (int) Math.round(dx * cos - dy * sin + srcCx);
                int sy = (int) Math.round(dx * sin + dy * cos + srcCy);
                if (sx >= 0 && sx < width && sy >= 0 && sy < height) {
                    out[y * outWidth + x] = src[sy * width + sx];
                }
            }
        }
        return out;
    }
}
