/*
 * Measures how quickly one cached gateway address can be reached. A check task goes to a shared
 * static pool and opens a TCP socket to the host parsed from the domain, with a 2500 ms timeout.
 * The task then writes the reached IP, the port and the elapsed milliseconds into the
 * CachedAddress and reports SUCCESS or FAILURE to the listener. The XfrConfig.class monitor guards
 * listener changes and result delivery, so a listener swap cannot interleave with a callback.
 * cancelTask interrupts a running check, and the executor is shut down and nulled when only one
 * address is configured.
 */
package com.igexin.push.connect;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.log.AppLog;
import com.igexin.base.common.util.AddressParser;
import com.igexin.push.config.SDKUrlConfig;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 地址检查器
 */
public final class AddressChecker {
    private static final String EMPTY = "";
    private static final long KEEP_ALIVE_SECONDS = 60L;

    /**
     * Shared by all checkers; it is created lazily on the first check and rebuilt after being
     * nulled. With no core threads, a SynchronousQueue and at most 12 threads, a thirteenth
     * concurrent submit is rejected with RejectedExecutionException.
     */
    static ThreadPoolExecutor executor;

    /**
     * Future of the most recently submitted check; cancelTask nulls it only when it had to cancel
     * a task that was still running.
     */
    Future<CachedAddress> checkTask;

    /**
     * Receives check results; while it is null, results are dropped. Writes happen under the
     * XfrConfig.class lock.
     */
    XfrConfig listener;

    /**
     * The entry the check mutates in place; it must be set before a check runs or buildKey is
     * called.
     */
    CachedAddress addressInfo;

    boolean checking;

    private void setAddressInfo(CachedAddress addressInfo) {
        this.addressInfo = addressInfo;
    }

    private void setChecking(boolean checking) {
        this.checking = checking;
    }

    private static boolean isChecking(AddressChecker addressChecker) {
        return addressChecker.checking;
    }

    private static XfrConfig getListener(AddressChecker addressChecker) {
        return addressChecker.listener;
    }

    private static CachedAddress getAddressInfo(AddressChecker addressChecker) {
        return addressChecker.addressInfo;
    }

    private static String getKey(AddressChecker addressChecker) {
        return addressChecker.buildKey();
    }

    /**
     * Shuts down only when exactly one address is configured; nulling the field lets the next
     * check create a fresh pool.
     */
    private static void shutdownExecutor() {
        if (SDKUrlConfig.getXfrAddress().length == 1) {
            if (executor != null) {
                try {
                    executor.shutdownNow();
                    executor = null;
                } catch (Throwable ignored) {
                }
            }
        }
    }

    private CachedAddress getCurrent() {
        return this.addressInfo;
    }

    /**
     * Does the same work as startCheck, but pool creation and submission happen under the
     * XfrConfig.class lock, and nothing is submitted when no listener is set.
     */
    private void startCheckLocked() {
        synchronized (XfrConfig.class) {
            if (this.listener != null) {
                if (executor == null) {
                    executor = new ThreadPoolExecutor(
                            0,
                            12,
                            KEEP_ALIVE_SECONDS,
                            TimeUnit.SECONDS,
                            new SynchronousQueue());
                }
                this.checkTask = executor.submit(new Callable() {
                    private CachedAddress checkAddress() {
                        Thread.currentThread().hashCode();
                        executor.getActiveCount();
                        if (!Thread.currentThread().isInterrupted()) {
                            long elapsed;
                            Socket socket = null;
                            try {
                                if (!Thread.currentThread().isInterrupted()) {
                                    // This empty block makes the check thread wait until any
                                    // holder of XfrConfig.class (setListener or startCheckLocked)
                                    // is done before timing starts.
                                    synchronized (XfrConfig.class) {
                                        // waits until no listener change is in progress
                                    }
                                    // Holds the start time; latency is end minus start, so a start
                                    // at 1000 and a connect done at 1180 give 180.
                                    elapsed = System.currentTimeMillis();
                                    String[] m = AddressParser.parse(addressInfo.getDomain());
                                    socket = new Socket();
                                    socket.connect(new InetSocketAddress(m[1], addressInfo.port), 2500);

                                    long time = System.currentTimeMillis();
                                    StringBuilder builder = new StringBuilder(XorStringDecoder.decode("").intern());
                                    InetAddress remoteAddress = socket.getInetAddress();
                                    builder.append(remoteAddress.getHostAddress());
                                    builder.append(XorStringDecoder.decode("").intern());
                                    builder.append(addressInfo.port);
                                    // Stores the built host-and-port string as the address
                                    // together with latency and time; update also zeroes both
                                    // counters and clears fresh.
                                    addressInfo.update(builder.toString(), time - elapsed, time);

                                    buildKey();
                                    AppLog.log(XorStringDecoder.decode("").intern() + buildKey()
                                            + XorStringDecoder.decode("").intern() + addressInfo.getLatency());

                                    synchronized (XfrConfig.class) {
                                        if (listener != null) {
                                            // If the task was interrupted after connecting,
                                            // SUCCESS is not delivered, even though addressInfo
                                            // has already been updated.
                                            if (!Thread.currentThread().isInterrupted()) {
                                                listener.onCheckResult(ConfigConstants.CheckResult.SUCCESS, addressInfo);
                                            }
                                        }
                                    }
                                } else {
                                    Thread.currentThread().getName();
                                    return null;
                                }
                            } catch (Exception e) {
                                buildKey();
                                AppLog.log(XorStringDecoder.decode("").intern() + buildKey()
                                        + XorStringDecoder.decode("").intern() + e.toString());
                                synchronized (XfrConfig.class) {
                                    if (listener != null) {
                                        addressInfo.reset();
                                        listener.onCheckResult(ConfigConstants.CheckResult.FAILURE, addressInfo);
                                    }
                                }
                            } finally {
                                // Closes the socket on every outcome.
                                if (socket != null && !socket.isClosed()) {
                                    try {
                                        socket.close();
                                    } catch (Exception ignored) {
                                    }
                                }
                                Thread.currentThread().hashCode();
                                executor.getActiveCount();
                            }
                        }
                        // Returns the entry after both success and failure; the only null result
                        // is an interrupt noticed just before connecting.
                        return addressInfo;
                    }

                    @Override
                    public final Object call() {
                        return checkAddress();
                    }
                });
            }
        }
    }

    /**
     * Unlike startCheckLocked, this takes no lock and submits even when the listener is null; the
     * pool is created without synchronization.
     */
    void startCheck() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(0, 12, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new SynchronousQueue());
        }
        this.checkTask = executor.submit(new Callable() {
            private CachedAddress checkAddress() {
                Thread.currentThread().hashCode();
                executor.getActiveCount();
                if (!Thread.currentThread().isInterrupted()) {
                    long elapsed;
                    Socket socket = null;
                    try {
                        if (!Thread.currentThread().isInterrupted()) {
                            synchronized (XfrConfig.class) {
                                // waits until no listener change is in progress
                            }
                            elapsed = System.currentTimeMillis();
                            String[] m = AddressParser.parse(addressInfo.getDomain());
                            socket = new Socket();
                            socket.connect(new InetSocketAddress(m[1], addressInfo.port), 2500);

                            long time = System.currentTimeMillis();
                            StringBuilder builder = new StringBuilder(XorStringDecoder.decode("").intern());
                            InetAddress remoteAddress = socket.getInetAddress();
                            builder.append(remoteAddress.getHostAddress());
                            builder.append(XorStringDecoder.decode("").intern());
                            builder.append(addressInfo.port);
                            addressInfo.update(builder.toString(), time - elapsed, time);

                            buildKey();
                            AppLog.log(XorStringDecoder.decode("").intern() + buildKey()
                                    + XorStringDecoder.decode("").intern() + addressInfo.getLatency());

                            synchronized (XfrConfig.class) {
                                if (listener != null) {
                                    if (!Thread.currentThread().isInterrupted()) {
                                        listener.onCheckResult(ConfigConstants.CheckResult.SUCCESS, addressInfo);
                                    }
                                }
                            }
                        } else {
                            Thread.currentThread().getName();
                            return null;
                        }
                    } catch (Exception e) {
                        buildKey();
                        AppLog.log(XorStringDecoder.decode("").intern() + buildKey()
                                + XorStringDecoder.decode("").intern() + e.toString());
                        synchronized (XfrConfig.class) {
                            if (listener != null) {
                                addressInfo.reset();
                                listener.onCheckResult(ConfigConstants.CheckResult.FAILURE, addressInfo);
                            }
                        }
                    } finally {
                        if (socket != null && !socket.isClosed()) {
                            try {
                                socket.close();
                            } catch (Exception ignored) {
                            }
                        }
                        Thread.currentThread().hashCode();
                        executor.getActiveCount();
                    }
                }
                return addressInfo;
            }

            @Override
            public final Object call() {
                return checkAddress();
            }
        });
    }

    /**
     * cancel(true) interrupts the worker thread. A task that is already finished or cancelled is
     * left alone, and its Future stays referenced.
     */
    private void cancelTask() {
        try {
            if (checkTask != null && !checkTask.isCancelled() && !checkTask.isDone()) {
                checkTask.cancel(true);
                checkTask = null;
            }
        } catch (Exception ignored) {
        }
    }

    private static ThreadPoolExecutor getExecutor() {
        return executor;
    }

    /**
     * Logs this entry's key, then cancels any check still in flight.
     */
    public final void finishCheck() {
        buildKey();
        AppLog.log(XorStringDecoder.decode("").intern() + buildKey() + XorStringDecoder.decode("").intern());
        cancelTask();
    }

    public final void setListener(XfrConfig listener) {
        synchronized (XfrConfig.class) {
            this.listener = listener;
        }
    }

    /**
     * Clears the listener first so that a check still running delivers nothing, even if it
     * finishes before the cancellation reaches it.
     */
    public final void clearListener() {
        setListener(null);
        cancelTask();
    }

    /**
     * Joins the domain, a separator and the measured address; before the first successful check,
     * the address part is the text "null".
     */
    final String buildKey() {
        return addressInfo.getDomain() + XorStringDecoder.decode("").intern() + addressInfo.address;
    }
}
