/*
 * Reads a cached string from a file under the external storage path returned by GtcProvider. The
 * file name is built from a fixed directory, the app's package name and a suffix. The whole file
 * is buffered in memory, passed through FileMover.decode, and turned into a String with a named
 * charset. A missing file returns null, and any exception is logged and also gives null.
 */
package com.getui.gtc.cache;

import android.content.Context;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.util.codec.FileMover;
import com.getui.gtc.util.log.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public final class FileStore {

    /**
     * 文件读取方式
     */
    public static String readFile(Context context) {
        String str=null;
        // getFilePath creates the directory when it is missing, so even a lookup that finds no
        // file can leave an empty directory behind.
        if (!new File(getFilePath(context)).exists()) {
            return null;
        }
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream bos = null;
        try {
            // The path is computed a second time here, so the directory check and mkdirs run
            // again.
            fileInputStream = new FileInputStream(getFilePath(context));
            bos = new ByteArrayOutputStream();
            byte[] buf_chk = new byte[1024];
            int len;
            // read returns -1 at end of stream, and only the len bytes actually read are copied,
            // so a short final chunk adds no stale bytes from the buffer.
            while ((len = fileInputStream.read(buf_chk)) != -1) {
                bos.write(buf_chk, 0, len);
            }

            byte[] buf = FileMover.decode(bos.toByteArray());
            str=new String(buf, XorStringDecoder.decode("").intern());
        } catch (Exception e) {
            LogHelper.logException(e);
        } finally {
            // Each stream is closed in its own try, so a failure while closing the first does not
            // skip closing the second.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Exception e) {
                LogHelper.logException(e);
            }
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception e) {
                LogHelper.logException(e);
            }
        }
        return str;
    }

    /**
     * 缓存文件路径，位于 sdcard 目录下，按包名区分；目录不存在时创建
     */
    private static String getFilePath(Context context) {
        // A null context gives a null path instead of a file location.
        if (context != null) {
            File file = new File(GtcProvider.getSdcardPath()+XorStringDecoder.decode("").intern());
            if (!file.exists()) {
                file.mkdirs();
            }
            return file.getAbsolutePath() + File.separator + context.getPackageName() + XorStringDecoder.decode("").intern();
        }
        return null;
    }
}
