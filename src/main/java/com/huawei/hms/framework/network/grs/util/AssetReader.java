/*
 * Reads a whole file from the app's assets into a string, returning "" when the name is empty or
 * reading fails.
 */
package com.huawei.hms.framework.network.grs.util;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
    private static final String logTag = "";

    public static String readAssetFile(String assetFileName, Context context) {
        InputStream in = null;
        // Allocated before the name check, so the early return for an empty name leaves this
        // buffer unclosed but holds no resource.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        if (TextUtils.isEmpty(assetFileName)) {
            return "";
        }

        try {
            in = context.getAssets().open(assetFileName);
            byte[] buffer = new byte[8 * 1024];
            int read;
            // Copies in 8 KiB chunks until read returns -1, so assets of any size accumulate fully
            // in memory before decoding.
            while ((read = in.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, read);
            }
            byteArrayOutputStream.flush();
            // Bytes are decoded with a charset whose name is decoded at runtime.
            return new String(byteArrayOutputStream.toByteArray(), XorStringDecoder.decode("").intern());
        } catch (IOException e) {
            Logger.w(logTag, XorStringDecoder.decode("").intern(), assetFileName);
            return "";
        } finally {
            IoUtils.closeSecure(byteArrayOutputStream);
            // `in` is still null if open threw, so the close helper is relied on to handle a null
            // stream.
            IoUtils.closeSecure(in);
        }


    }
}
