/*
 * Static helpers the stats code uses for its cache files under the app's external files folders.
 * They move files between folders before upload, list them, check a file's size against the
 * configured limit, and create the key for encrypted files. Records themselves are not written
 * here but passed on to PushCoreUplink.
 */
package com.xiaomi.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.XorStringDecoder;

import com.xiaomi.stats.upload.StatsManager;

import java.io.File;
import java.security.SecureRandom;
import java.util.List;

// Cache files of the stats: where they are kept, when they are full, and their hand-over for upload.
public final class StatsFileHelper {
    private StatsFileHelper() {
    }

    public static String getChannel(Context context) {
        return context.getPackageName();
    }

    // Moves the cache files of folder srcDir into folder dir, where they are read for upload.
    public static void prepareFiles(Context context, String srcDir, String dir) {
        File from = context.getExternalFilesDir(srcDir);
        File to = context.getExternalFilesDir(dir);
        // Nothing is moved when external storage is unavailable, when both names map to the same
        // folder, or when the source is not a folder.
        if (from == null || to == null || from.equals(to) || !from.isDirectory()) {
            return;
        }
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        to.mkdirs();
        for (File file : files) {
            if (file.isFile()) {
                // Only regular files move, and they keep their names. The result of renameTo is
                // not checked, so a file that fails to move stays in srcDir.
                file.renameTo(new File(to, file.getName()));
            }
        }
    }

    public static File[] listFiles(Context context, String dir) {
        File folder = context.getExternalFilesDir(dir);
        // Returns null when external storage is unavailable or the folder cannot be listed;
        // subfolders are left out.
        return folder == null ? null : folder.listFiles(File::isFile);
    }

    // The records leave through the push core's uplink.
    public static void saveRecords(Context context, List<String> records) {
        if (records != null && !records.isEmpty()) {
            PushCoreUplink.send(context, records);
        }
    }

    // A cache file still has room while it is below the configured size.
    public static boolean isWritable(Context context, String path) {
        File file = new File(path);
        // A missing file counts as writable. With a limit of 1000 bytes, a 999-byte file is
        // writable and a 1000-byte one is not.
        return !file.exists() || file.length() < StatsManager.getInstance(context).getConfig().maxFileSize;
    }

    // The key of encrypted cache files, made once and kept in the preferences.
    public static String getLogKey(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(XorStringDecoder.decode("").intern(), Context.MODE_PRIVATE);
        String key = preferences.getString(XorStringDecoder.decode("").intern(), null);
        if (TextUtils.isEmpty(key)) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            // 16 random bytes become 24 Base64 characters without line breaks. An empty stored
            // value also triggers a new key.
            key = Base64.encodeToString(bytes, Base64.NO_WRAP);
            preferences.edit().putString(XorStringDecoder.decode("").intern(), key).apply();
        }
        return key;
    }

    public static byte[] parseKey(String key) {
        try {
            return Base64.decode(key, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            // Returns null for text that is not valid Base64.
            return null;
        }
    }
}
