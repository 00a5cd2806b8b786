/*
 * All three entry points post to one Handler on the main looper. Every task therefore runs on the
 * main thread in posting order, whichever method queued it.
 */
package com.vivo.push;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands work to the main thread: app callbacks are posted, handler work is queued behind them.
 */
public final class TaskExecutor {
    /**
     * Created when the class loads; getMainLooper can be called from any thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void submit(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void submitNotification(Runnable runnable) {
        MAIN.post(runnable);
    }
}
