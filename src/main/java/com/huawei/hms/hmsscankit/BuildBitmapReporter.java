package com.huawei.hms.hmsscankit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.ml.scan.HmsBuildBitmapOption;

/**
 * Collects the request of a barcode build and reports its result code (0, or -1010 ... -1016).
 */
public final class BuildBitmapReporter {

    private BuildBitmapReporter() {
    }

    public static Bundle createBundle(String contents, int type, int width, int height, HmsBuildBitmapOption options) {
        Bundle bundle = new Bundle();
        bundle.putInt(XorStringDecoder.decode("").intern(), type);
        bundle.putInt(XorStringDecoder.decode("").intern(), width);
        bundle.putInt(XorStringDecoder.decode("").intern(), height);
        bundle.putInt(XorStringDecoder.decode("").intern(), contents == null ? 0 : contents.length());
        bundle.putBoolean(XorStringDecoder.decode("").intern(), options != null && options.logoBitmap != null);
        return bundle;
    }

    public static void report(int result, Bitmap bitmap, Bundle extras) {
        extras.putInt(XorStringDecoder.decode("").intern(), result);
        Log.i(XorStringDecoder.decode("").intern(), String.valueOf(extras));
    }
}
