/*
 * Appends encrypted log records to a file named for the package and the construction date. When
 * that file cannot be created or written, it falls back from the shared sdcard directory to the
 * app's external, then internal, files directory. Static maps keyed by File give every instance
 * one background handler thread, one generated secret key and one random IV per file. Before the
 * first record, a header carrying the IV and the public-key-encrypted secret key is queued. Every
 * write runs as a task on that file's handler, so the header and records land in posting order,
 * each under a file lock.
 */
package com.getui.gtc.base.log.file;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.log.ILogDestination;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class FileLogDestination implements ILogDestination {
    /**
     * One handler, and so one thread, per file; tasks for a file run one after another.
     */
    private static Map<File, Handler> handlers = new ConcurrentHashMap<File, Handler>();
    private Handler handler;

    /**
     * Shared per file so that later instances reuse the key already recorded in the file's header
     * instead of writing a new header.
     */
    private static Map<File, SecretKey> keys = new ConcurrentHashMap<>();
    private static Map<File, IvParameterSpec> ivs = new ConcurrentHashMap<>();

    public String fileName;

    /**
     * Copies of this file's entries in the static maps, refreshed at the start of every log call.
     */
    SecretKey secretKey;
    IvParameterSpec iv;

    public Context context;
    public File logFile;

    public FileLogDestination(Context context) {
        this.context = context.getApplicationContext();
        SimpleDateFormat dateFormat = new SimpleDateFormat(XorStringDecoder.decode("").intern(), Locale.getDefault());
        // The name is fixed at construction, so an instance keeps writing to the file for the date
        // on which it was created.
        this.fileName = context.getPackageName() + XorStringDecoder.decode("").intern() + dateFormat.format(new Date()) + XorStringDecoder.decode("").intern();
        this.logFile = new File(GtcProvider.getSdcardPath() + XorStringDecoder.decode("").intern(), this.fileName);
    }

    /**
     * Queues the header: byte 0x00, the raw IV bytes, a 4-byte big-endian length, then the secret
     * key encrypted with a public key parsed from fixed values. A reader needs this header to
     * recover the key and IV for the records that follow.
     */
    private void writeHeader(final File logFile) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                RandomAccessFile file = null;
                FileLock lock = null;
                DataOutputStream dout = null;
                try {
                    //创建相应的文件
                    file = new RandomAccessFile(logFile, XorStringDecoder.decode("").intern());
                    //获取文件锁
                    lock = file.getChannel().lock();
                    if (null != lock && lock.isValid()) {
                        //获取文件流
                        FileOutputStream out = new FileOutputStream(logFile, true);
                        dout = new DataOutputStream(out);
                        PublicKey publicKey = CryptTools.parsePublicKey(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
                        byte[] bufferEncrypt = CryptTools.encrypt(XorStringDecoder.decode("").intern(), publicKey, secretKey.getEncoded());
                        int encryptLength = bufferEncrypt.length;
                        dout.write(0x0);
                        dout.write(iv.getIV());
                        dout.writeInt(encryptLength);
                        dout.write(bufferEncrypt);
                    }
                } catch (Throwable e) {
                    System.out.println(XorStringDecoder.decode("").intern());
                    e.printStackTrace();
                } finally {
                    if (null != dout) {
                        try {
                            dout.flush();
                            dout.close();
                        } catch (IOException e) {
                        }
                    }
                    // Released before the file is closed, because the lock belongs to that file's
                    // channel.
                    if (null != lock && lock.isValid()) {
                        try {
                            lock.release();
                        } catch (IOException e) {
                        }
                    }
                    if (null != file) {
                        try {
                            file.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }

    @Override
    public void log(int level, String tag, final String message) {
        // A writable file is re-resolved on any call where the current file is missing or
        // unwritable.
        if (!logFile.exists() || !logFile.canWrite()) {
            try {
                // mkdirs lets creation succeed when the shared directory does not exist yet;
                // failures are ignored, and the existence check below decides what happens.
                logFile.getParentFile().mkdirs();
                logFile.createNewFile();
            } catch (Throwable ignore) {
            }

            if (!logFile.exists() || !logFile.canWrite()) {
                logFile = new File(context.getExternalFilesDir(null), fileName);
                try {
                    logFile.createNewFile();
                } catch (Throwable ignore) {
                }
            }

            if (!logFile.exists() || !logFile.canWrite()) {
                // Last fallback. If creation throws here, the message is dropped and nothing is
                // queued.
                logFile = new File(context.getFilesDir(), fileName);
                try {
                    logFile.createNewFile();
                } catch (Throwable e) {
                    e.printStackTrace();
                    return;
                }
            }

            // A recreated file has no header. If a handler already exists for it, a new header is
            // queued with the current key and IV; otherwise the setup block below queues it.
            handler = handlers.get(logFile);
            if (null != handler) writeHeader(logFile);
        }

        handler = handlers.get(logFile);
        secretKey = keys.get(logFile);
        iv = ivs.get(logFile);

        // In the normal case, only the first call for a file within the process reaches this
        // block, so the header is queued once per file.
        if (handler == null || secretKey == null || iv == null) {
            // 防止并发调用时为同一文件创建多个 Handler、密钥和 IV
            synchronized (FileLogDestination.class) {
                handler = handlers.get(logFile);
                if (null == handler) {
                    HandlerThread thread = new HandlerThread(XorStringDecoder.decode("").intern());
                    thread.start();
                    handler = new Handler(thread.getLooper());
                    handlers.put(logFile, handler);
                }
                secretKey = keys.get(logFile);
                if (secretKey == null) {
                    try {
                        // If the algorithm is unavailable, secretKey stays null, and the queued
                        // tasks fail inside their catch blocks, printing instead of writing.
                        secretKey = CryptTools.generateKey(XorStringDecoder.decode("").intern(), 128);
                        keys.put(logFile, secretKey);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }

                iv = ivs.get(logFile);
                if (iv == null) {
                    // A fresh random 16-byte IV per file, stored beside the key so every record of
                    // that file shares it.
                    byte[] buffer = new SecureRandom().generateSeed(16);
                    iv = new IvParameterSpec(buffer);
                    ivs.put(logFile, iv);
                }
            }

            // Posted to the same handler before the record below, so the header precedes that
            // record in the file.
            writeHeader(logFile);
        }

        // Captured so the task writes to the file chosen now, even if a later call switches
        // logFile to a fallback.
        final File target = logFile;
        handler.post(new Runnable() {
            @Override
            public void run() {
                RandomAccessFile file = null;
                FileLock lock = null;
                DataOutputStream dout = null;
                try {
                    file = new RandomAccessFile(target, XorStringDecoder.decode("").intern());
                    lock = file.getChannel().lock();
                    if (null != lock && lock.isValid()) {
                        FileOutputStream out = new FileOutputStream(target, true);
                        dout = new DataOutputStream(out);
                        // Each record carries a digest of the key so a reader can match it to the
                        // header holding that key.
                        byte[] keyDigest = CryptTools.digest(XorStringDecoder.decode("").intern(), secretKey.getEncoded());
                        byte[] bufferEncrypt = CryptTools.encrypt(XorStringDecoder.decode("").intern(), secretKey, iv, message.getBytes());
                        int encryptLength = bufferEncrypt.length;
                        // Record layout: byte 0x70, key digest, 4-byte big-endian length, then the
                        // encrypted message. The message is encoded with the platform default
                        // charset.
                        dout.write(0x70);
                        dout.write(keyDigest);
                        dout.writeInt(encryptLength);
                        dout.write(bufferEncrypt);
                    }
                } catch (Throwable e) {
                    System.out.println(XorStringDecoder.decode("").intern() + message);
                    e.printStackTrace();
                } finally {
                    if (null != dout) {
                        try {
                            dout.flush();
                            dout.close();
                        } catch (IOException e) {
                        }
                    }
                    if (null != lock && lock.isValid()) {
                        try {
                            lock.release();
                        } catch (IOException e) {
                        }
                    }
                    if (null != file) {
                        try {
                            file.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }
}
