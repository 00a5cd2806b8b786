/*
 * Keeps four text parts in files under the app's files directory and derives a key string from
 * them. buildKey checks a saved timestamp in PrefsStore. If the timestamp is missing or more than
 * 365 days old, fresh values from ConfigProvider are written to all four files and the timestamp
 * is renewed. Otherwise the files are read back. Three parts plus a decoded constant are
 * XOR-mixed, and the result is combined with the bytes of the fourth part.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.scankit.p.PrefsStore;

import java.io.File;
import java.io.IOException;

public class KeyFileCache {
    /**
     * Read once from the app context when the object is constructed.
     */
    public String filesDir = AppConfig.getContext().getFilesDir().getPath();

    private String loadValue(String fileName) {
        // Each file sits in the directory from resolvePath, under a decoded prefix followed by its
        // name.
        File dir = new File(resolvePath(fileName),
                XorStringDecoder.decode("").intern() + fileName);
        // If the file is absent and cannot be created, a freshly read value is returned and a
        // write is attempted.
        if (!ensureFile(dir)) {
            String fallback = ConfigProvider.get().read(((ConfigProvider.CryptoConfig) null).key);
            FileStreamUtils.writeFileText(dir, fallback);
            return fallback;
        }
        return FileStreamUtils.readFileText(dir);
    }

    private void saveValue(String fileName, String value) {
        File dirParent = new File(resolvePath(fileName));
        File dirExact = new File(resolvePath(fileName),
                XorStringDecoder.decode("").intern() + fileName);
        // The directory is created only when it is missing. The info log fires only when mkdirs
        // succeeds.
        if (!dirParent.exists() && dirParent.mkdirs()) {
            ReportLog.info(XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern());
        }
        // Writes only when the file exists or could be created. Otherwise it logs a warning and
        // drops the value.
        if (ensureFile(dirExact)) {
            FileStreamUtils.writeFileText(dirExact, value);
        } else {
            ReportLog.warn(XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern());
        }
    }

    private boolean ensureFile(File file) {
        if (file.exists()) {
            return true;
        }
        try {
            // Returns false if the file appeared between the check and the create, or if creation
            // fails.
            return file.createNewFile();
        } catch (IOException e) {
            ReportLog.warn(XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern());
            return false;
        }
    }

    // XORs the four decoded parts byte by byte, up to the length of the shortest one.
    private char[] mixKey(String p1, String p2, String p3, String p4) {
        byte[] b1 = ConfigProvider.get().toBytes(p1);
        byte[] b2 = ConfigProvider.get().toBytes(p2);
        byte[] b3 = ConfigProvider.get().toBytes(p3);
        byte[] b4 = ConfigProvider.get().toBytes(p4);
        // Output length is the shortest of the four byte arrays. For example, lengths 16, 16, 16
        // and 8 give 8 chars, and the extra bytes are ignored.
        int len = b1.length;
        if (len > b2.length) len = b2.length;
        if (len > b3.length) len = b3.length;
        if (len > b4.length) len = b4.length;
        char[] out = new char[len];
        for (int i = 0; i < len; i++) {
            int x = b1[i] ^ b2[i] ^ b3[i] ^ b4[i];
            // The XOR of sign-extended bytes can be negative, and casting it to char keeps only
            // its low 16 bits.
            out[i] = (char) x;
        }
        return out;
    }

    private String resolvePath(String fileName) {
        // A decoded path template with a decoded placeholder swapped for the file name, appended
        // to filesDir.
        return filesDir + XorStringDecoder.decode("").intern()
                .replace(XorStringDecoder.decode("").intern(), fileName);
    }

    private boolean isExpired() {
        long saved = PrefsStore.getLong(AppConfig.getContext(),
                XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern(), -1L);
        // A missing timestamp counts as expired, so the first call always generates the parts.
        if (-1L == saved) {
            ReportLog.info(XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern());
            return true;
        }
        long diff = System.currentTimeMillis() - saved;
        // 31536000000 ms is 365 days.
        return diff > 31536000000L;
    }

    // Regenerates the stored parts when they are older than a year, then derives the key from them.
    public String buildKey() {
        boolean needUpdate = isExpired();
        String fn1 = XorStringDecoder.decode("").intern();
        String fn2 = XorStringDecoder.decode("").intern();
        String fn3 = XorStringDecoder.decode("").intern();
        String fn4 = XorStringDecoder.decode("").intern();
        String v1, v2, v3, v4;
        if (needUpdate) {
            ReportLog.info(XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern());
            v4 = ConfigProvider.get().read(((ConfigProvider.CryptoConfig) null).key);
            // Each part is saved as soon as it is read. The timestamp is written only after all
            // four saves.
            saveValue(fn4, v4);
            v3 = ConfigProvider.get().read(((ConfigProvider.CryptoConfig) null).key);
            saveValue(fn3, v3);
            v2 = ConfigProvider.get().read(((ConfigProvider.CryptoConfig) null).key);
            saveValue(fn2, v2);
            v1 = ConfigProvider.get().read(((ConfigProvider.CryptoConfig) null).key);
            saveValue(fn1, v1);
            PrefsStore.putLong(AppConfig.getContext(),
                    XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern(),
                    System.currentTimeMillis());
        } else {
            v4 = loadValue(fn4);
            v3 = loadValue(fn3);
            v2 = loadValue(fn2);
            v1 = loadValue(fn1);
        }
        // The fourth XOR input is a fixed decoded constant rather than a stored part.
        String keepAlpha = XorStringDecoder.decode("").intern();
        char[] mixed = mixKey(v4, v3, v2, keepAlpha);
        byte[] rawKey = ConfigProvider.get().toBytes(v1);
        return ConfigProvider.get().combine(mixed, rawKey);
    }
}
