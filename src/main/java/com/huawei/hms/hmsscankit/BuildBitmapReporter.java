/*
 * Records a barcode-build request as a Bundle of basic facts. report then flattens that Bundle to
 * string pairs, appends the result code, and queues the pairs on the UsageReporter singleton under
 * one event name. report accepts any Bundle, such as the one createBundle builds.
 */
package com.huawei.hms.hmsscankit;

import android.graphics.Bitmap;
import android.os.Bundle;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.scankit.support.UsageReporter;

import java.util.LinkedHashMap;

/**
 * Collects the request of a barcode build and reports it with its result code (0, or -1010 ... -1016) to
 * the scan statistics.
 */
public final class BuildBitmapReporter {

    private BuildBitmapReporter() {
    }

    public static Bundle createBundle(String contents, int type, int width, int height, HmsBuildBitmapOption options) {
        Bundle bundle = new Bundle();
        bundle.putInt(XorStringDecoder.decode("").intern(), type);
        bundle.putInt(XorStringDecoder.decode("").intern(), width);
        bundle.putInt(XorStringDecoder.decode("").intern(), height);
        // Only the length of the contents is kept: "abc" gives 3 and null gives 0.
        bundle.putInt(XorStringDecoder.decode("").intern(), contents == null ? 0 : contents.length());
        // True only when options exist and carry a logo bitmap.
        bundle.putBoolean(XorStringDecoder.decode("").intern(), options != null && options.logoBitmap != null);
        return bundle;
    }

    public static void report(int result, Bitmap bitmap, Bundle extras) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        for (String key : extras.keySet()) {
            // String.valueOf turns a null value into "null". Key order follows the bundle's
            // keySet, whose order Bundle does not promise.
            params.put(key, String.valueOf(extras.get(key)));
        }
        // Added last. If its key matches a bundle key, it overwrites that value but keeps the
        // earlier position in the LinkedHashMap.
        params.put(XorStringDecoder.decode("").intern(), String.valueOf(result));
        UsageReporter.getInstance().enqueue(XorStringDecoder.decode("").intern(), params);
    }
}
