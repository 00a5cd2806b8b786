/*
 * Buffers log entries in memory and appends them to files in a log directory in batches. Each
 * level method echoes to logcat only when debug is on. Then, under the buffer lock, it schedules a
 * delayed flush if the buffer was empty, adds the entry, and flushes at once when the batch is
 * full. flush takes a copy of the buffer, clears it, cancels pending main-looper callbacks, and
 * writes through LogFileWriter, either on a single-thread executor or inline.
 */
package com.meizu.cloud.pushsdk.util;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushsdk.executor.NamedThreadFactoryBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class LogWriter implements Logger {
    /**
     * In seconds; scheduleFlush multiplies by 1000, so the default delay is 60000 ms.
     */
    private long flushDelay = 60;
    /**
     * Entry count that forces an immediate flush; compared with == in flushIfFull.
     */
    private int maxBatchSize = 10;
    /**
     * Governs only the logcat echo; entries are buffered whatever its value.
     */
    private boolean debug = false;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(XorStringDecoder.decode("").intern());
    /**
     * Individual calls are synchronized by the wrapper; compound steps also lock on this list.
     */
    private final List<LogEntry> buffer = Collections.synchronizedList(new ArrayList<LogEntry>());
    /**
     * Runs the delayed flush on the main looper; flush removes all of its callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read at flush time, so a setLogDir call affects the next flush.
     */
    private String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + XorStringDecoder.decode("").intern();
    private final LogFileWriter fileWriter = new LogFileWriter();
    private final String pid = String.valueOf(android.os.Process.myPid());
    /**
     * One thread and an unbounded queue, so async flushes run one at a time in submission order.
     * The idle thread ends after 30 seconds because the constructor allows core timeout.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(), (new NamedThreadFactoryBuilder()).setName(XorStringDecoder.decode("").intern()).build());

    public LogWriter() {
        this.executor.allowCoreThreadTimeOut(true);
    }

    private void addEntry(LogEntry entry) {
        try {
            this.buffer.add(entry);
        } catch (Exception e) {
            String content = XorStringDecoder.decode("").intern() + e.getMessage();
            Log.e(XorStringDecoder.decode("").intern(), content);
        }

    }

    /**
     * Schedules only when the buffer is empty, i.e. for the first entry of a batch, giving one
     * timer per batch. It must run before addEntry; afterwards the size would already be 1 and no
     * timer would be set.
     */
    private void scheduleFlush() {
        if (this.buffer.size() == 0) {
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    LogWriter.this.flush(true);
                }
            }, this.flushDelay * 1000L);
        }

    }

    /**
     * With the default 10, the tenth entry triggers an async flush. Entries added before that task
     * runs are swept into the same copy.
     */
    private void flushIfFull() {
        if (this.buffer.size() == this.maxBatchSize) {
            this.flush(true);
        }

    }

    @Override
    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    @Override
    public void debug(String tag, String message) {
        if (this.debug) {
            Log.d(tag, message);
        }

        // Holding the lock across schedule, add and check keeps a concurrent flush from clearing
        // the buffer between these steps.
        synchronized(this.buffer) {
            this.scheduleFlush();
            this.addEntry(new LogEntry(XorStringDecoder.decode("").intern(), tag, message));
            this.flushIfFull();
        }
    }

    @Override
    public void errorWithStack(String tag, String message, Throwable ex) {
        if (this.debug) {
            Log.e(tag, message,ex);
        }

        synchronized(this.buffer) {
            this.scheduleFlush();
            // The stack trace is appended to the message after a fixed separator.
            this.addEntry(new LogEntry(XorStringDecoder.decode("").intern(), tag, message + XorStringDecoder.decode("").intern() + Log.getStackTraceString(ex)));
            this.flushIfFull();
        }
    }

    /**
     * Runs on the executor when async is true and an executor exists; otherwise it runs on the
     * caller's thread.
     */
    @Override
    public void flush(boolean async) {
        Runnable flushTask = new Runnable() {
            public void run() {
                List entries = null;
                synchronized(LogWriter.this.buffer) {
                    // Cancels the pending timer, since its entries are in this copy.
                    LogWriter.this.handler.removeCallbacksAndMessages((Object)null);
                    // Copy and clear under the lock, so entries logged during the write go into
                    // the next batch.
                    entries = new ArrayList(LogWriter.this.buffer);
                    LogWriter.this.buffer.clear();
                }

                try {
                    LogWriter.this.fileWriter.open(LogWriter.this.logDir);
                    Iterator iterator = entries.iterator();

                    while(iterator.hasNext()) {
                        LogEntry entry = (LogEntry)iterator.next();
                        LogWriter.this.fileWriter.write(entry.formattedLine, entry.tag, entry.message);
                    }
                } catch (Exception ignored) {
                    ;
                } finally {
                    try {
                        LogWriter.this.fileWriter.close();
                    } catch (Exception ignored) {
                        ;
                    }

                }

            }
        };
        if (async && this.executor != null) {
            this.executor.execute(flushTask);
        } else {
            flushTask.run();
        }

    }

    @Override
    public boolean isDebug() {
        return this.debug;
    }

    @Override
    public void info(String tag, String message) {
        if (this.debug) {
            Log.i(tag, message);
        }

        synchronized(this.buffer) {
            this.scheduleFlush();
            this.addEntry(new LogEntry(XorStringDecoder.decode("").intern(), tag, message));
            this.flushIfFull();
        }
    }

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public void warn(String tag, String message) {
        if (this.debug) {
            Log.w(tag, message);
        }

        synchronized(this.buffer) {
            this.scheduleFlush();
            this.addEntry(new LogEntry(XorStringDecoder.decode("").intern(), tag, message));
            this.flushIfFull();
        }
    }

    @Override
    public void error(String tag, String message) {
        if (this.debug) {
            Log.e(tag, message);
        }

        synchronized(this.buffer) {
            this.scheduleFlush();
            this.addEntry(new LogEntry(XorStringDecoder.decode("").intern(), tag, message));
            this.flushIfFull();
        }
    }

    /**
     * The line prefix is built at construction, so the timestamp and thread id belong to the
     * logging call, not to the flush.
     */
    class LogEntry {
        final String formattedLine;
        final String tag;
        final String message;

        public LogEntry(String type, String tag, String message) {
            String date = dateFormat.format(new Date());
            String div = XorStringDecoder.decode("").intern();
            // Joins date, process id, calling thread id and level type with separators.
            this.formattedLine = date + div + pid + XorStringDecoder.decode("").intern() + Thread.currentThread().getId() + div + type + "";
            this.tag = tag;
            this.message = message;
        }
    }
}
