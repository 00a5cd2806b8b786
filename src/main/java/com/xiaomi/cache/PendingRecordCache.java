/*
 * Buffers stats records in memory, grouped by app version code, and writes them to numbered cache
 * files under the app's external files directory. Later it reads those files back and passes the
 * decoded JSON strings to saveRecords. The record map comes in through setRecordMap and is filled
 * by addRecord, and flush writes it out through writeRecords and then clears it. Before a cache
 * file is written or read, an exclusive FileLock is taken on a companion lock file. Each entry is
 * framed as a magic number, a length and an encoded, optionally encrypted payload, and reading
 * checks the same framing.
 */
package com.xiaomi.cache;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;

import apkmanager.stringen.v1.XorStringDecoder;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.ByteConverter;
import com.xiaomi.push.CipherHelper;
import com.xiaomi.push.DataCodec;
import com.xiaomi.push.IOHelper;
import com.xiaomi.push.StatsFileHelper;
import com.xiaomi.stats.model.EventRecord;
import com.xiaomi.stats.model.StatsRecord;
import com.xiaomi.stats.upload.StatsManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class PendingRecordCache implements EventCallback {
    protected Context                                   context;
    /**
     * Maps an app version code, as a string, to the records waiting for that version. It stays
     * null until setRecordMap is called, and until then flush and addRecord return without doing
     * anything.
     */
    private   HashMap<String, ArrayList<StatsRecord>>   pendingRecords;

    public PendingRecordCache(Context context) {
        this.context = context;
    }

    /**
     * Writes each version's list in batches. writeRecords takes one batch and returns what did not
     * fit into the current cache file, and the loop feeds that remainder back in until nothing is
     * left. If no writable file is found or a write fails, writeRecords returns null and the rest
     * of that batch is not written.
     */
    @Override
    public final void flush() {
        if (pendingRecords == null) {
            return;
        }
        if (pendingRecords.size() > 0) {
            for (String key : pendingRecords.keySet()) {
                ArrayList<StatsRecord> recordList = pendingRecords.get(key);
                if (recordList == null || recordList.size() <= 0) {
                    continue;
                }
                int statsRecordSize = recordList.size();
                StatsRecord[] statsRecords = new StatsRecord[statsRecordSize];
                recordList.toArray(statsRecords);
                // writeRecords reads the app version from element 0 for the whole batch, so a null
                // first element would break it. Such a list is only logged and skipped.
                if (statsRecordSize == 0 || statsRecords[0] == null) {
                    Logger.log(XorStringDecoder.decode("").intern());
                    continue;
                }
                // keep writing until every record has found a cache file
                while (true) {
                    // Each list holds only one version because addRecord keys by appVersionCode,
                    // so one version directory prefix fits the whole batch.
                    statsRecords = writeRecords(statsRecords);
                    if (statsRecords == null || statsRecords.length <= 0 || statsRecords[0] == null) {
                        break;
                    }
                }
            }
        }
        // Clears the map object supplied to setRecordMap, so the caller sees it emptied too.
        // Records are dropped here even if writing them failed.
        pendingRecords.clear();
    }

    /**
     * Stores the caller's map itself rather than a copy, so addRecord and flush change that shared
     * object.
     */
    @Override
    public final void setRecordMap(HashMap<String, ArrayList<StatsRecord>> recordMap) {
        this.pendingRecords = recordMap;
    }

    /**
     * Prepares the cache directory and drains every cache file in it into saveRecords, deleting
     * each file afterwards. A failure on one file is logged and the loop moves on to the next.
     * Errors other than Exception are rethrown, but only after the lock is released and the lock
     * file deleted.
     */
    @Override
    public final void processCacheFiles() {
        String sourceName = XorStringDecoder.decode("").intern();
        String cacheName = XorStringDecoder.decode("").intern();
        StatsFileHelper.prepareFiles(context, sourceName, cacheName);
        File[] fileArray = StatsFileHelper.listFiles(context, cacheName);
        if (fileArray == null || fileArray.length <= 0) {
            return;
        }
        RandomAccessFile cacheFileAccess = null;
        File lockFile = null;
        FileLock fileLock = null;
        String cacheFilePath;
        for (File fileCache : fileArray) {
            if (fileCache == null) {
                if (fileLock != null && fileLock.isValid()) {
                    try {
                        fileLock.release();
                    } catch (IOException e) {
                        Logger.log(e);
                    }
                }
                IOHelper.closeQuietly(cacheFileAccess);
                if (lockFile != null) {
                    lockFile.delete();
                }
                continue;
            }
            try {
                // Files over 5242880 bytes are not parsed. Instead a single event record naming
                // the file and its formatted size is saved, and the file is deleted unread.
                if (fileCache.length() > 5242880L) {
                    Logger.warn(new StringBuilder(XorStringDecoder.decode("").intern())
                        .append(fileCache.getName())
                        .append(XorStringDecoder.decode("").intern())
                        .append(fileCache.length())
                        .toString());
                    cacheFilePath = fileCache.getName();
                    String fileLength = Formatter.formatFileSize(this.context, fileCache.length());
                    EventRecord record = StatsManager.getInstance(context).newEventRecord(
                            new StringBuilder(
                                    XorStringDecoder.decode("")
                                            .intern())
                                    .append(cacheFilePath)
                                    .append(XorStringDecoder.decode("").intern())
                                    .append(fileLength)
                                    .toString());
                    List<String> recordList = new ArrayList<String>();
                    recordList.add(record.toJsonString());
                    saveRecords(recordList);
                    fileCache.delete();
                    if (fileLock != null && fileLock.isValid()) {
                        try {
                            fileLock.release();
                        } catch (IOException e) {
                            Logger.log(e);
                        }
                    }
                    IOHelper.closeQuietly(cacheFileAccess);
                    if (lockFile != null) {
                        lockFile.delete();
                    }
                } else {
                    cacheFilePath = fileCache.getAbsolutePath();
                    // The lock file sits beside the cache file, under the cache path plus a
                    // suffix, which is the same naming writeRecords uses. Both sides therefore
                    // lock the same file for a given cache path.
                    lockFile = new File(cacheFilePath + XorStringDecoder.decode("").intern());
                    IOHelper.createFile(lockFile);
                    cacheFileAccess = new RandomAccessFile(
                            lockFile, XorStringDecoder.decode("").intern());
                    // FileChannel.lock blocks until the exclusive lock is granted, so the file is
                    // only read and deleted while no other lock holder is appending to it.
                    fileLock = cacheFileAccess.getChannel().lock();
                    List<String> strEvents = readRecordsFromFile(cacheFilePath);
                    saveRecords(strEvents);
                    // The file is deleted even if readRecordsFromFile stopped early at a broken
                    // entry, so any entries after that point are lost.
                    fileCache.delete();
                    if (fileLock != null && fileLock.isValid()) {
                        try {
                            fileLock.release();
                        } catch (IOException e) {
                            Logger.log(e);
                        }
                    }
                    IOHelper.closeQuietly(cacheFileAccess);
                    lockFile.delete();
                }
            } catch (Exception e) {
                // Cleans up after any Exception from this file, then continues with the next file
                // in the array.
                Logger.log(e);
                if (fileLock != null && fileLock.isValid()) {
                    try {
                        fileLock.release();
                    } catch (IOException ex) {
                        Logger.log(ex);
                    }
                }
                IOHelper.closeQuietly(cacheFileAccess);
                if (lockFile != null) {
                    lockFile.delete();
                }
            } catch (Throwable throwable) {
                if (fileLock != null && fileLock.isValid()) {
                    try {
                        fileLock.release();
                    } catch (IOException e) {
                        Logger.log(e);
                    }
                }
                IOHelper.closeQuietly(cacheFileAccess);
                if (lockFile != null) {
                    lockFile.delete();
                }
                throw throwable;
            }
        }
    }

    /**
     * Ignores anything that is not an EventRecord, and ignores every record while no map has been
     * set. A new list is created the first time a version code is seen.
     */
    @Override
    public final void addRecord(StatsRecord record) {
        if (!(record instanceof EventRecord) || pendingRecords == null) {
            return;
        }
        EventRecord eventRecord = (EventRecord) record;

        // Example: an appVersionCode of 123 files the record under the key "123".
        String key = String.valueOf(eventRecord.appVersionCode);
        ArrayList<StatsRecord> recordList = pendingRecords.get(key);
        if (recordList == null) {
            recordList = new ArrayList<StatsRecord>();
        }
        recordList.add(eventRecord);
        pendingRecords.put(key, recordList);
    }

    /**
     * Overridable hook through which processCacheFiles hands off decoded record strings. By
     * default it delegates to StatsFileHelper.saveRecords.
     */
    public void saveRecords(List<String> strEvents) {
        StatsFileHelper.saveRecords(context, strEvents);
    }

    /**
     * Appends the records to a cache file; returns the records still to be written
     * when that file has no more room, or null.
     */
    private StatsRecord[] writeRecords(StatsRecord[] statsRecords) {
        // Requires a non-null first element. flush checks this for the first call, and every
        // remainder returned below starts with a record that has already passed the null check.
        StatsRecord statsRecord = statsRecords[0];
        File cache;
        String versionDir;
        // getExternalFilesDir can return null, for example when external storage is not available.
        // Then no file is chosen and null is returned.
        File logDir = context.getExternalFilesDir(XorStringDecoder.decode("").intern());
        versionDir = String.valueOf(statsRecord.appVersionCode);
        String logFile = null;
        if (logDir != null) {
            String cacheFilePrefix = logDir.getAbsolutePath()
                    + File.separator
                    + versionDir;
            // use the first numbered cache file that can still be written to
            for (int i = 0; i < 100; i++) {
                // The candidate name appends the index directly to the version number. For
                // example, version 123 gives ".../123" followed by 0, 1 and so on up to 99, which
                // produces "1230", "1231" and onward.
                String cacheFilePath = cacheFilePrefix + i;
                if (StatsFileHelper.isWritable(context, cacheFilePath)) {
                    logFile = cacheFilePath;
                    break;
                }
            }
        }
        // Returns null when all 100 candidates fail isWritable. flush then stops retrying, and the
        // whole batch goes unwritten.
        if (TextUtils.isEmpty(logFile)) {
            return null;
        }
        FileLock fileLock = null;
        BufferedOutputStream bufferedOutputStream = null;
        RandomAccessFile accessFile = null;

        try {
            File tmpLockFile = new File(logFile + XorStringDecoder.decode("").intern());
            IOHelper.createFile(tmpLockFile);
            accessFile = new RandomAccessFile(
                    tmpLockFile,
                    XorStringDecoder.decode("").intern());
            // Holds an exclusive lock on the companion lock file while appending, which matches
            // the lock processCacheFiles takes before reading.
            fileLock = accessFile.getChannel().lock();
            cache = new File(logFile);
            bufferedOutputStream = new BufferedOutputStream(
                    new FileOutputStream(cache, true));
            // Null records are skipped. Records whose encoding is empty or longer than 4096 bytes
            // are logged and dropped, and 4096 is the same limit readRecordsFromFile enforces.
            for (int index = 0; index < statsRecords.length; index++) {
                StatsRecord record = statsRecords[index];
                if (record == null) {
                    continue;
                }
                String strEvent = record.toJsonString();
                byte[] strEventBytes = encodeRecord(strEvent);
                if (strEventBytes == null || strEventBytes.length <= 0) {
                    Logger.warn(XorStringDecoder.decode("").intern());
                    continue;
                }
                if (strEventBytes.length > 4096) {
                    Logger.warn(XorStringDecoder.decode("").intern());
                    continue;
                }
                // This check runs before each write, so a file that stops being writable partway
                // through leaves the rest for the next file. Example: with 5 records and the check
                // failing at index 3, a 2-element array holding records 3 and 4 is returned.
                if (!StatsFileHelper.isWritable(context, logFile)) {
                    StatsRecord[] remainStatsRecords =
                            new StatsRecord[statsRecords.length - index];
                    System.arraycopy(statsRecords, index,
                            remainStatsRecords, 0,
                            statsRecords.length - index);
                    return remainStatsRecords;
                }
                // entry layout: magic number, payload length, payload
                bufferedOutputStream.write(ByteConverter.toBytes(-573785174));
                bufferedOutputStream.write(ByteConverter.toBytes(strEventBytes.length));
                bufferedOutputStream.write(strEventBytes);
                bufferedOutputStream.flush();
            }
        } catch (Exception e) {
            // After an exception, null is still returned, so entries already flushed stay in the
            // file and the rest of this batch is not retried.
            Logger.log(
                    XorStringDecoder.decode("").intern(),
                    e);
        } finally {
            // The stream is closed before the lock is released, so buffered bytes reach the file
            // while the lock is still held.
            IOHelper.closeQuietly(bufferedOutputStream);
            releaseAndClose(accessFile, fileLock);
        }

        return null;
    }

    /**
     * Without encryption the result is the DataCodec encoding. With encryption it is the DataCodec
     * bytes, Base64 encoded without line wrapping and then encrypted. Null is returned for empty
     * input, a missing or unparsable key, a key or encoding of length 1 or less, or a failed
     * encryption, and writeRecords then skips that record.
     */
    private byte[] encodeRecord(String strEvent) {
        if (TextUtils.isEmpty(strEvent)) {
            return null;
        }
        if (!StatsManager.getInstance(context).getConfig().encryptEnabled) {
            return DataCodec.encode(strEvent);
        }
        String logKey = StatsFileHelper.getLogKey(context);
        byte[] compactedBytes = DataCodec.encode(strEvent);
        if (!TextUtils.isEmpty(logKey) && compactedBytes != null && compactedBytes.length > 1) {
            byte[] key = StatsFileHelper.parseKey(logKey);
            if (key != null) {
                try {
                    if (key.length > 1) {
                        return CipherHelper.encrypt(key, Base64.encode(compactedBytes,
                                Base64.NO_WRAP));
                    }
                } catch (Exception e) {
                    Logger.log(e);
                }
            }
        }
        return null;
    }

    /**
     * Collects the decoded strings from entries in order and stops at the first entry that is
     * malformed. A short header read, a wrong magic number, a length outside 1 to 4096 or a
     * truncated payload all end the scan. Strings read so far are returned even when an exception
     * occurs.
     */
    private List<String> readRecordsFromFile(String cacheFilePath) {
        List<String> strEvents = new ArrayList<String>();
        FileInputStream cache = null;
        byte[] magicNumBytes = new byte[4];
        byte[] lenBytes = new byte[4];
        try {
            cache = new FileInputStream(new File(cacheFilePath));
            // each entry: 4-byte magic number, 4-byte length, payload
            while (true) {
                // A -1 here means the file ended cleanly between entries, which is the normal way
                // out of the loop.
                int readCount = cache.read(magicNumBytes);
                if (readCount == -1) {
                    break;
                }
                String traceId = XorStringDecoder.decode("").intern();
                if (readCount != 4) {
                    Logger.warn(traceId);
                    break;
                }
                int magicNumber = ByteConverter.toInt(magicNumBytes);
                if (magicNumber != -573785174) {
                    Logger.warn(traceId);
                    break;
                }
                readCount = cache.read(lenBytes);
                if (readCount == -1) {
                    break;
                }
                if (readCount != 4) {
                    Logger.warn(XorStringDecoder.decode("").intern());
                    break;
                }
                int len = ByteConverter.toInt(lenBytes);
                if (len <= 0 || len > 4096) {
                    Logger.warn(XorStringDecoder.decode("").intern());
                    break;
                }
                byte[] strEventBytes = new byte[len];
                // A single read that returns fewer bytes than the declared length is treated as
                // truncation and ends the scan.
                if (cache.read(strEventBytes) != len) {
                    Logger.warn(XorStringDecoder.decode("").intern());
                    break;
                }
                String strEvent = decodeRecord(strEventBytes);
                if (!TextUtils.isEmpty(strEvent)) {
                    strEvents.add(strEvent);
                }
            }
        } catch (Exception e) {
            Logger.log(e);
        } finally {
            IOHelper.closeQuietly(cache);
        }

        return strEvents;
    }

    /**
     * Reverses encodeRecord: it decrypts, Base64 decodes without wrapping, then applies
     * DataCodec.decode. Null is returned for empty input, a missing or empty key, or one of the
     * listed cipher exceptions. Empty results are dropped by readRecordsFromFile.
     */
    private String decodeRecord(byte[] bytes) {
        if (bytes.length <= 0) {
            return null;
        }

        if (!StatsManager.getInstance(context).getConfig().encryptEnabled) {
            return DataCodec.decode(bytes);
        }
        String key = StatsFileHelper.getLogKey(context);
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        byte[] logKey = StatsFileHelper.parseKey(key);
        if (logKey == null || logKey.length <= 0) {
            return null;
        }
        byte[] uncompactedBytes = null;
        try {
            // Exceptions other than the listed cipher ones, such as Base64 rejecting bad input,
            // propagate to readRecordsFromFile, where its catch ends the whole scan.
            uncompactedBytes = Base64.decode(
                    CipherHelper.decrypt(logKey, bytes), Base64.NO_WRAP);
            return DataCodec.decode(uncompactedBytes);
        } catch (InvalidKeyException |
                InvalidAlgorithmParameterException |
                NoSuchAlgorithmException |
                NoSuchPaddingException |
                BadPaddingException |
                IllegalBlockSizeException e) {
            Logger.log(e);
        }
        return null;
    }

    /**
     * Releases the lock only while it is still valid, then closes the file. Unlike the cleanup in
     * processCacheFiles, it leaves the lock file on disk.
     */
    private static void releaseAndClose(RandomAccessFile accessFile, FileLock fileLock) {
        if (fileLock != null && fileLock.isValid()) {
            try {
                fileLock.release();
            } catch (IOException e) {
                Logger.log(e);
            }
        }
        IOHelper.closeQuietly(accessFile);
    }
}
