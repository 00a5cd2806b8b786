/*
 * Reads and writes the SDK's on-disk state: an encrypted info file of separator-joined fields, a
 * directory of per-package encrypted files, a plain text file, and a file under the app's files
 * directory that collects appended timestamps. saveConfig encrypts a record with
 * CoreState.encryptionKey, and the read methods decrypt it, split it and pick fields by index.
 * scheduleWrite appends timestamps on the TaskExecutor or on a new thread. readHistory and
 * clearStore reach that file through the same fileLock monitor as the writer. Most readers swallow
 * or log exceptions and signal failure by returning null, an empty string or zero.
 */
package com.igexin.push.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.base.util.IOUtils;
import com.igexin.push.config.PushConfig;
import com.igexin.push.core.AppContext;
import com.igexin.push.core.CoreState;
import com.igexin.push.core.filestore.FileConfigStore;
import com.igexin.push.task.PushTask;
import com.igexin.sdk.main.SdkInitSwitch;
import com.igexin.base.core.crypto.CryptoUtil;
import com.igexin.log.AppLog;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.support.keys.KeyDeriver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class FileHelper {
    private static final String emptyConstantA = "";
    private static final String emptyConstantC = "";
    private static String emptyValue = "";
    /**
     * The one monitor shared by writeToFilesDir and readHistory, so that an append or a truncation
     * never overlaps a read of the timestamp file.
     */
    private static final Object fileLock = new Object();

    /**
     * Overwrites the info file with one encrypted record: a header built from CoreState.infoPrefix
     * with the stored number right after it, then the primary id, the secondary id and the context
     * info, each joined by separator. Split on that separator, index 0 holds the header and
     * number, 1 the primary id and 2 the secondary id. The readers below depend on this order.
     */
    public static void saveConfig() {
        FileOutputStream fileOutputStream = null;
        String separator = XorStringDecoder.decode("").intern();
        try {
            File file = new File(CoreState.infoFilePath);
            // A missing file that cannot be created is logged and the save is skipped. An existing
            // file is truncated by the stream opened next.
            if (!file.exists() && !file.createNewFile()) {
                AppLog.log(new StringBuilder().append(XorStringDecoder.decode("").intern()).append(file.toString()).append(XorStringDecoder.decode("").intern()).toString());
                return;
            }
            fileOutputStream = new FileOutputStream(CoreState.infoFilePath);
            String header = new StringBuilder().append(XorStringDecoder.decode("").intern()).append(CoreState.infoPrefix).toString();
            long storedNumber = CoreState.storedNumber;
            String primaryId = CoreState.primaryId;
            String secondaryId = CoreState.secondaryId;
            // Called before getContextInfo so that the context text appended below is built after
            // the refresh.
            AppContext.SystemInfoHelper.refresh();
            // The text is turned into bytes with the platform default charset and encrypted as one
            // block, so readers must decrypt the whole file before splitting it.
            fileOutputStream.write(CryptoUtil.encrypt((header + storedNumber + separator + primaryId + separator + secondaryId + separator + AppContext.getContextInfo(CoreState.appContext)).getBytes(), CoreState.encryptionKey));
        } catch (Exception e) {
            AppLog.log(new StringBuilder().append(XorStringDecoder.decode("").intern()).append(e.toString()).toString());
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * Writes content to fileName, appending when append is true and truncating otherwise. Any
     * failure, such as a missing parent directory, is swallowed without a log, so the caller gets
     * no signal that the write did not happen.
     */
    public static void writeBytes(byte[] content, String fileName, boolean append) {
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(fileName);
            fileOutputStream = new FileOutputStream(file, append);
            fileOutputStream.write(content);
        } catch (Exception e) {
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.close();
                } catch (Exception ex) {
                }
            }
            return;
        } finally {
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * True only when the FileConfigStore flag, read with no default values passed, is false and
     * the SdkInitSwitch is off. Either one being set gives false.
     */
    public static boolean isPushAllowed(Context context) {
        return !FileConfigStore.getInstance().getBoolean(XorStringDecoder.decode("").intern(), new boolean[0]) && !(new SdkInitSwitch(context).isSwitchOn());
    }

    /**
     * Returns the whole file as a byte array, read in 1024-byte chunks. Returns null when the path
     * does not exist or a read throws, and logs both cases. An existing empty file gives an empty
     * array, not null.
     */
    public static byte[] readFile(String path) {
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        if (!new File(path).exists()) {
            AppLog.log(new StringBuilder().append(XorStringDecoder.decode("").intern()).append(path).append(XorStringDecoder.decode("").intern()).toString());
            return null;
        } else {
            try {
                byte[] buffer = new byte[1024];
                fileInputStream = new FileInputStream(path);
                byteArrayOutputStream = new ByteArrayOutputStream();
                while (true) {
                    int bytesRead = fileInputStream.read(buffer);
                    if (bytesRead == -1) {
                        // Returning from inside the loop still runs the finally block, which
                        // closes both streams.
                        return byteArrayOutputStream.toByteArray();
                    }
                    byteArrayOutputStream.write(buffer, 0, bytesRead);
                }
            } catch (Exception e) {
                AppLog.log(new StringBuilder().append(XorStringDecoder.decode("").intern()).append(e.toString()).toString());
                IOUtils.close(fileInputStream);
                IOUtils.close(byteArrayOutputStream);
                return null;
            } finally {
                IOUtils.close(fileInputStream);
                IOUtils.close(byteArrayOutputStream);
            }
        }
    }

    /**
     * Decrypts the info file and returns its third field (index 2). Returns null when the file is
     * missing, the record has fewer than three fields, the field equals a fixed string, or
     * decryption throws. Exceptions here are dropped without a log.
     */
    public static String readSavedValue() {
        String path = CoreState.infoFilePath;
        String value = null;
        try {
            byte[] data = readFile(CoreState.infoFilePath);
            if (data == null) {
                AppLog.log(XorStringDecoder.decode("").intern());
                return null;
            }
            String savedContent = new String(CryptoUtil.decrypt(data, CoreState.encryptionKey));
            String[] parts = savedContent.split(XorStringDecoder.decode("").intern());
            if (parts.length > 2) {
                value = parts[2];
            }
            if (value != null && value.equals(XorStringDecoder.decode("").intern())) {
                value = null;
            }
        } catch (Exception e) {
        }
        // String.valueOf turns a null result into the text null for the log only; the returned
        // value is unchanged.
        String previewIfNull = String.valueOf(value);
        AppLog.log(XorStringDecoder.decode("").intern().concat(previewIfNull));
        return value;
    }

    /**
     * Returns one JSON object per qualifying file in directory, filled from fields 2 and 1 of its
     * decrypted record. A file qualifies when its name contains a fixed string after position 0
     * and is not one of four excluded names. The name minus its last three characters must also be
     * an installed package other than this app. Returns null if the directory is missing or
     * anything escapes the per-file handlers, and an empty list if no file qualifies.
     */
    public static List<JSONObject> loadAllConfigs(String directory) {
        List<JSONObject> configList = new ArrayList<>();
        try {
            File dir = new File(directory);
            if (!dir.exists()) {
                return null;
            }
            File[] files = dir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i] != null &&
                            files[i].isFile() &&
                            files[i].getName().indexOf(XorStringDecoder.decode("").intern()) > 0 &&
                            !files[i].getName().equals(XorStringDecoder.decode("").intern()) &&
                            !files[i].getName().equals(XorStringDecoder.decode("").intern()) &&
                            !files[i].getName().equals(XorStringDecoder.decode("").intern()) &&
                            !files[i].getName().equals(XorStringDecoder.decode("").intern())) {

                        files[i].getName();
                        // The file name without its three-character suffix is a package name
                        String packageName = files[i].getName().substring(0, files[i].getName().length() - 3);
                        // Files for packages that are not installed, and this app's own file, are
                        // skipped.
                        if (isPackageInstalled(packageName) && !CoreState.appContext.getPackageName().equals(packageName)) {
                            FileInputStream fileInputStream = null;
                            ByteArrayOutputStream byteArrayOutputStream = null;
                            byte[] data = null;
                            try {
                                fileInputStream = new FileInputStream(files[i]);
                                byteArrayOutputStream = new ByteArrayOutputStream();
                                while (true) {
                                    byte[] buffer = new byte[1024];
                                    int bytesRead = fileInputStream.read(buffer);
                                    if (bytesRead == -1) {
                                        break;
                                    }
                                    byteArrayOutputStream.write(buffer, 0, bytesRead);
                                }
                                data = byteArrayOutputStream.toByteArray();
                            } catch (Exception e) {
                                AppLog.log(new StringBuilder().append(XorStringDecoder.decode("").intern()).append(packageName).append(XorStringDecoder.decode("").intern()).append(e.toString()).toString());
                            } finally {
                                if (fileInputStream != null) {
                                    // An IOException from close here is not caught per file; it
                                    // reaches the outer Throwable handler, and the whole scan
                                    // returns null.
                                    fileInputStream.close();
                                }
                                if (byteArrayOutputStream != null) {
                                    byteArrayOutputStream.close();
                                }
                            }
                            // data stays null only when reading threw. An empty file gives an
                            // empty array, which still goes on to decryption.
                            if (data == null) {
                                AppLog.log(new StringBuilder().append(XorStringDecoder.decode("").intern()).append(packageName).append(XorStringDecoder.decode("").intern()).toString());
                            } else {
                                // Any exception from decryption or splitting here is caught only
                                // by the outer handler, so it ends the scan with null rather than
                                // skipping this one file.
                                String[] parts = new String(CryptoUtil.decrypt(data, CoreState.encryptionKey)).split(XorStringDecoder.decode("").intern());
                                // Records with fewer than three fields are skipped silently.
                                if (parts.length > 2) {
                                    try {
                                        JSONObject json = new JSONObject();
                                        json.put(XorStringDecoder.decode("").intern(), parts[2]);
                                        json.put(XorStringDecoder.decode("").intern(), parts[1]);
                                        configList.add(json);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return configList;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Appends the current time to the timestamp file in the background. Nothing is written when
     * time recording is off, or when the last accepted call was less than 1000 ms ago. Example:
     * calls at t=5000 and t=5600 ms write only the first, and one at t=6100 is written because
     * 6100-5000=1100. lastWriteTime is set before the work is queued, so a failed write still
     * counts for the throttle.
     */
    public static void scheduleWrite(Context context) {
        if (!PushConfig.timeRecordEnabled) {
            Object[] noArgs = new Object[0];
            AppLog.log(XorStringDecoder.decode("").intern(), noArgs);
            return;
        }
        long now = System.currentTimeMillis();
        if (now - CoreState.lastWriteTime < 1000) {
            Object[] noArgs = new Object[0];
            AppLog.log(XorStringDecoder.decode("").intern(), noArgs);
            return;
        }
        CoreState.lastWriteTime = now;
        // Uses the shared TaskExecutor once executorReady is set, and a one-off thread before
        // that, so the caller never does the file I/O itself.
        if (CoreState.executorReady.get()) {
            TaskExecutor.getInstance().submit(new PushTask() {
                @Override
                public final void doTask() {
                    // now is captured when the call is accepted, so the stored value is the
                    // scheduling time, not the time the write runs.
                    writeToFilesDir(context, String.valueOf(now));
                }
            }, false, true);
        } else {
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    writeToFilesDir(context, String.valueOf(now));
                }
            }).start();
        }
    }

    /**
     * Writes to a fixed file under the app's files directory while holding fileLock, and does
     * nothing for a null context or null data. Empty data truncates the file. Any other string is
     * appended with a trailing delimiter, so the file grows as a delimited list of entries.
     */
    private static void writeToFilesDir(Context context, String data) {
        if (context == null || data == null) {
            return;
        }
        String path = context.getFilesDir().getPath() + XorStringDecoder.decode("").intern();
        synchronized (fileLock) {
            // clearStore depends on this branch: passing emptyConstantA, the empty string, resets
            // the file to zero bytes.
            if (data.length() == 0) {
                writeBytes(data.getBytes(), path, false);
            } else {
                writeBytes((data + XorStringDecoder.decode("").intern()).getBytes(), path, true);
            }
        }
    }

    /**
     * Reads CoreState.textFilePath and decodes it with the charset named by
     * XorStringDecoder.decode. Returns null when the file is missing or the read fails. content is
     * set only after decoding succeeds, so a charset error also gives null. The full text is
     * written to the log.
     */
    public static String readTextFile() {
        String logPrefix = XorStringDecoder.decode("").intern();
        String content = null;
        try {
            String path = CoreState.textFilePath;
            AppLog.log(new StringBuilder().append(logPrefix).append(CoreState.textFilePath).toString());
            byte[] fileData = readFile(CoreState.textFilePath);
            if (fileData == null) {
                AppLog.log(XorStringDecoder.decode("").intern());
                return null;
            }
            content = new String(fileData, XorStringDecoder.decode("").intern());
            AppLog.log(XorStringDecoder.decode("").intern().concat(content));
        } catch (Exception e) {
            AppLog.log(new StringBuilder().append(logPrefix).append(e.toString()).toString());
        }
        return content;
    }

    /**
     * Appends a suffix to the external files directory. getExternalFilesDir returns null when
     * shared storage is unavailable, and the string concatenation then starts with the text null.
     */
    public static String getExternalDirPath(Context context) {
        return context.getExternalFilesDir(XorStringDecoder.decode("").intern()) + XorStringDecoder.decode("").intern();
    }

    /**
     * Reads an encrypted file whose path wraps dirName and returns its fourth field (index 3). It
     * tries a list of candidate keys in order and keeps the split of the first decryption whose
     * text fully matches regex. Returns null when the file is missing, no key matches, the record
     * has fewer than four fields, the field equals a fixed string, or anything throws.
     */
    public static String readSecureField(String dirName) {
        String dirPath = null;
        try {
            byte[] data = readFile(new StringBuilder().append(XorStringDecoder.decode("").intern()).append(dirName).append(XorStringDecoder.decode("").intern()).toString());
            if (data == null) {
                return null;
            }
            String[] parts = null;
            List<String> keys = new ArrayList<>();
            String decodedKey = KeyDeriver.derive(XorStringDecoder.decode("").intern());
            String decodedOldKey = KeyDeriver.derive("");
            // The key derived from CoreState.keySeed goes first only when three things hold: the
            // derived default key exists, the current key equals it or equals the key derived from
            // the empty string, and a seed is set.
            if (decodedKey != null &&
                    (decodedKey.equals(CoreState.encryptionKey) || CoreState.encryptionKey.equals(decodedOldKey)) &&
                    !TextUtils.isEmpty(CoreState.keySeed)) {
                keys.add(KeyDeriver.derive(CoreState.keySeed));
            }
            // The candidates that follow are the current key, the empty-input key, another derived
            // key, the default derived key and, if an OAID is available, a key derived from it.
            // Duplicates stay in the list and are simply tried again.
            keys.add(CoreState.encryptionKey);
            keys.add(decodedOldKey);
            keys.add(KeyDeriver.derive(XorStringDecoder.decode("").intern()));
            keys.add(decodedKey);
            String oaid = DeviceInfo.getOaid();
            if (!TextUtils.isEmpty(oaid)) {
                keys.add(KeyDeriver.derive(oaid));
            }
            String regex = XorStringDecoder.decode("").intern();
            // Try each candidate key until the decrypted text has the expected format
            for (String key : keys) {
                // If decrypt throws for one candidate, the remaining keys are not tried; the
                // exception reaches the outer catch and null is returned.
                String decrypted = new String(CryptoUtil.decrypt(data, key));
                if (Pattern.matches(regex, decrypted)) {
                    parts = decrypted.split(XorStringDecoder.decode("").intern());
                    break;
                }
            }
            // Example: a match that splits into four parts returns parts[3]; one that splits into
            // three parts returns null.
            if (parts == null || parts.length <= 3) {
                return dirPath;
            }
            dirPath = parts[3];
            if (dirPath == null) {
                return dirPath;
            }
            if (dirPath.equals(XorStringDecoder.decode("").intern())) {
                dirPath = null;
            }
        } catch (Exception e) {
        }
        return dirPath;
    }

    /**
     * Decrypts the info file and parses the number that saveConfig writes after the header.
     * Returns 0 when the file is missing, slicing or parsing fails, or the parsed value is 0. The
     * number starts at a fixed offset, 7 when the content contains a fixed string and 20
     * otherwise. It ends at the first separator, or at the end of the text when there is none.
     */
    public static long readSavedLong() {
        String path = CoreState.infoFilePath;
        long result = 0;
        try {
            byte[] data = readFile(CoreState.infoFilePath);
            if (data == null) {
                AppLog.log(XorStringDecoder.decode("").intern());
                return 0;
            }
            String content = new String(CryptoUtil.decrypt(data, CoreState.encryptionKey));
            String timestamp = null;
            if (content.contains(XorStringDecoder.decode("").intern())) {
                timestamp = content.substring(7);
            } else {
                timestamp = content.substring(20);
            }
            int endIndex = timestamp.indexOf(XorStringDecoder.decode("").intern());
            if (endIndex >= 0) {
                timestamp = timestamp.substring(0, endIndex);
            }
            // Example: 7 header characters, then 12345 and a separator, give 12345. Content
            // shorter than the offset, or a non-numeric slice, throws inside the try, so the
            // result stays 0.
            long parsed = Long.parseLong(timestamp);
            if (parsed != 0) {
                result = parsed;
            }
        } catch (Exception e) {
            AppLog.log(new StringBuilder().append(XorStringDecoder.decode("").intern()).append(e.toString()).toString());
        }
        String previewIfNull = String.valueOf(result);
        AppLog.log(XorStringDecoder.decode("").intern().concat(previewIfNull));
        return result;
    }

    /**
     * Joins the current time in a fixed pattern, the secondary id, the primary id, a fixed string
     * and entry with sep. A new SimpleDateFormat per call keeps that non-thread-safe class
     * confined to one call.
     */
    private static String buildLogLine(String entry) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(XorStringDecoder.decode("").intern(), Locale.getDefault());
        String timestamp = dateFormat.format(new Date());
        String sep = XorStringDecoder.decode("").intern();
        return timestamp + sep + CoreState.secondaryId + sep + CoreState.primaryId + sep + XorStringDecoder.decode("").intern() + sep + entry;
    }

    /**
     * Overwrites textFilePath with CoreState.textContent, encoded in the charset named by
     * XorStringDecoder.decode. Returns at once when there is nothing to write, and creates the
     * file first if needed.
     */
    public static void writeTextFile() {
        FileOutputStream fileOutputStream = null;
        String charset = XorStringDecoder.decode("").intern();
        if (CoreState.textContent == null) {
            return;
        }
        String path = CoreState.textFilePath;
        AppLog.log(new StringBuilder().append(XorStringDecoder.decode("").intern()).append(CoreState.textFilePath).toString());
        ReentrantReadWriteLock.WriteLock writeLock = new ReentrantReadWriteLock().writeLock();
        try {
            if (writeLock.tryLock()) {
                File file = new File(CoreState.textFilePath);
                // A file that cannot be created is logged and skipped; the finally block still
                // runs on this return.
                if (!file.exists() && !file.createNewFile()) {
                    AppLog.log(new StringBuilder().append(XorStringDecoder.decode("").intern()).append(file.toString()).append(XorStringDecoder.decode("").intern()).toString());
                    return;
                }
                fileOutputStream = new FileOutputStream(CoreState.textFilePath);
                byte[] bytes = CoreState.textContent.getBytes(charset);
                new String(bytes, charset);
                fileOutputStream.write(bytes);
            }
        } catch (Exception e) {
            AppLog.log(new StringBuilder().append(XorStringDecoder.decode("").intern()).append(e.toString()).toString());
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
            writeLock.unlock();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package; that and any other
     * exception map to false.
     */
    private static boolean isPackageInstalled(String packageName) {
        try {
            CoreState.appContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String readFieldValue(String fileName) {
        return parseFieldFromFile(fileName);
    }

    /**
     * XORs each byte of the secondary id with the byte at the same index of CoreState.xorMask and
     * stores the result in FileConfigStore as Base64 DEFAULT, which adds a trailing newline. The
     * mask must be at least as long as the id's bytes, or the loop throws
     * ArrayIndexOutOfBoundsException. Example: id byte 0x41 with mask 0x0F stores 0x4E.
     */
    public static void storeEncodedKey() {
        byte[] keyBytes = CoreState.secondaryId.getBytes();
        byte[] encoded = new byte[keyBytes.length];
        // Mask each byte with the stored XOR mask before saving
        for (int i = 0; i < keyBytes.length; i++) {
            encoded[i] = (byte) (keyBytes[i] ^ CoreState.xorMask[i]);
        }
        FileConfigStore
                .getInstance()
                .putValue(XorStringDecoder
                        .decode("")
                                .intern(),
                        Base64.encodeToString(encoded, Base64.DEFAULT));
    }

    /**
     * Decrypts fileName with the current key and returns the second field (index 1), but only when
     * there are at least three fields. Returns null when the file is missing or the field equals a
     * fixed string. Because result starts as emptyConstantA, a short record or an exception from
     * decryption returns the empty string instead.
     */
    private static String parseFieldFromFile(String fileName) {
        String result = emptyConstantA;
        try {
            byte[] data = readFile(fileName);
            if (data == null) {
                AppLog.log(XorStringDecoder.decode("").intern());
                return null;
            }
            String[] parts = new String(CryptoUtil.decrypt(data, CoreState.encryptionKey)).split(XorStringDecoder.decode("").intern());
            if (parts.length > 2) {
                result = parts[1];
                if (result != null && result.equals(XorStringDecoder.decode("").intern())) {
                    result = null;
                }
            }
        } catch (Exception e) {
        }
        String previewIfNull = String.valueOf(result);
        AppLog.log(XorStringDecoder.decode("").intern().concat(previewIfNull));
        return result;
    }

    /**
     * Empties the timestamp file through the empty-data branch of writeToFilesDir, under fileLock.
     * Nothing happens if CoreState.appContext is null.
     */
    public static void clearStore() {
        writeToFilesDir(CoreState.appContext, emptyConstantA);
    }

    /**
     * Reads the appended timestamps under fileLock and turns each one into a formatted line.
     * Returns null for a missing or empty file. The lock is released before parsing, so later
     * appends do not change this read. Any parse error clears the whole file and returns null.
     */
    public static String readHistory() {
        String path = CoreState.appContext.getFilesDir().getPath() + XorStringDecoder.decode("").intern();
        byte[] data = null;
        try {
            synchronized (fileLock) {
                data = readFile(path);
            }
            if (data == null) {
                return null;
            }
            String content = new String(data);
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            // Removes one final character, the delimiter that writeToFilesDir adds after the last
            // entry.
            if (content.endsWith(XorStringDecoder.decode("").intern())) {
                content = content.substring(0, content.length() - 1);
            }
            String[] timeParts = content.split(XorStringDecoder.decode("").intern());
            // Reset the record when it holds over 300 entries and the oldest is more than 7 days old
            if (timeParts.length > 300 && System.currentTimeMillis() - Long.parseLong(timeParts[0]) > 604800000) {
                clearStore();
                return null;
            } else {
                StringBuilder history = new StringBuilder();
                for (String timestamp : timeParts) {
                    // A non-numeric entry makes Long.parseLong throw, which reaches the Throwable
                    // handler and clears the store.
                    Date date = new Date(Long.parseLong(timestamp));
                    SimpleDateFormat timeFormat = new SimpleDateFormat(XorStringDecoder.decode("").intern(), Locale.getDefault());
                    String formattedTime = timeFormat.format(date);
                    SimpleDateFormat fileTimeFormat = new SimpleDateFormat(XorStringDecoder.decode("").intern(), Locale.getDefault());
                    // Each line carries the current time as well as the entry's own formatted
                    // time.
                    String fileTimestamp = fileTimeFormat.format(new Date());
                    history.append(fileTimestamp)
                            .append(XorStringDecoder.decode("").intern())
                            .append(CoreState.secondaryId)
                            .append(XorStringDecoder.decode("").intern())
                            .append(CoreState.primaryId)
                            .append(XorStringDecoder.decode("").intern())
                            .append(XorStringDecoder.decode("").intern())
                            .append(XorStringDecoder.decode("").intern())
                            .append(formattedTime)
                            .append(XorStringDecoder.decode("").intern());
                }
                // Drops the one character appended after the last line.
                if (history.length() > 0) {
                    history.deleteCharAt(history.length() - 1);
                }
                return history.toString();
            }
        } catch (Throwable th) {
            AppLog.log(new StringBuilder().append(XorStringDecoder.decode("").intern()).append(th.toString()).toString());
            clearStore();
            return null;
        }
    }

    /**
     * Creates the file at the path from XorStringDecoder.decode if it is absent, then deletes it.
     * Returns true unless something throws. The result of delete is not checked, so true does not
     * show that the file is gone.
     */
    public static boolean deleteTempFile() {
        try {
            File file = new File(XorStringDecoder.decode("").intern());
            if (!file.exists()) {
                file.createNewFile();
            }
            file.delete();
            return true;
        } catch (Throwable th) {
            return false;
        }
    }
}
