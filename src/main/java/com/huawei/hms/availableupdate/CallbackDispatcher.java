/*
 * Wraps another download task so its start runs on one shared background thread, while every
 * listener callback it emits is reposted to the main looper. start hands the delegate a wrapped
 * listener, so the delegate works off the main thread and callers still receive onResult and
 * onProgress on the main thread. cancel goes straight to the delegate on the calling thread.
 */
package com.huawei.hms.availableupdate;

import android.os.Handler;
import android.os.Looper;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.utils.Checker;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Handy implementation of {@link DownloadTask} that dispatches callbacks on the
 * main thread.
 */
public class CallbackDispatcher implements DownloadTask {

    public final DownloadTask delegate;

    // Executor of delegate invocation. Note that it will dispatch to main thread
    // once the listener methods are called.
    public static final Executor executor = Executors.newSingleThreadExecutor();

    public CallbackDispatcher(DownloadTask delegate) {
        Checker.checkNonNull(delegate, XorStringDecoder.decode("").intern());
        this.delegate = delegate;
    }

    @Override
    public void start(final DownloadListener listener, final DownloadParams params) {
        // The executor is static and single-threaded, so starts from all dispatcher instances run
        // one after another, never in parallel.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                delegate.start(wrap(listener), params);
            }
        });
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

    public static DownloadListener wrap(DownloadListener listener) {
        return wrapOnMainThread(listener);
    }

    public static DownloadListener wrapOnMainThread(final DownloadListener listener) {
        return new DownloadListener() {

            @Override
            public void onResult(final int result, final DownloadParams params) {
                // Posting queues the call, so callbacks reach the listener in the order they were
                // emitted but only after this method has returned to the background thread.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(result, params);
                    }
                });
            }

            @Override
            public void onProgress(final int result, final int completed, final int total, final File file) {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(result, completed, total, file);
                    }
                });
            }
        };
    }
}
