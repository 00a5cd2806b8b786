/*
 * Keeps one scheduler per process that posts jobs to a Handler on the main looper, so every job
 * runs on the main thread. The jobs map ties each id to the runnable first posted for it. pending
 * checks that runnable against the handler's queue, which is how scheduleOnce and schedulePeriodic
 * refuse a second job with a pending id. cancel removes both the map entry and the queued message.
 * All public methods synchronize on the instance, which guards the map.
 */
package com.xiaomi.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;

// Schedules jobs by their id, once after a delay or periodically, on the main looper.
public final class DelayedJobScheduler {
    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile DelayedJobScheduler instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, Runnable> jobs = new HashMap<String, Runnable>();

    private DelayedJobScheduler() {
    }

    /**
     * The context argument is not used, and every caller gets the same instance.
     */
    public static DelayedJobScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (DelayedJobScheduler.class) {
                if (instance == null) {
                    instance = new DelayedJobScheduler();
                }
            }
        }
        return instance;
    }

    // Cancels the job with this id.
    public final synchronized void cancel(String id) {
        Runnable runnable = jobs.remove(id);
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    // Runs the task once after delaySec seconds, unless a job with its id is pending.
    public final synchronized void scheduleOnce(Job task, int delaySec) {
        if (!pending(task.getId())) {
            post(task.getId(), task, delaySec);
        }
    }

    // Runs the job every periodSec seconds from delaySec on; false when a job with its id is pending.
    public final synchronized boolean schedulePeriodic(final Job job, final int periodSec, int delaySec) {
        if (pending(job.getId())) {
            return false;
        }
        post(job.getId(), new Runnable() {
            @Override
            public void run() {
                // Reposts itself with a null id before running the job, so the map keeps the
                // original runnable, pending stays true and cancel still finds it. For example,
                // delay 5 and period 60 start the job at about 5 s, 65 s and 125 s.
                post(null, this, periodSec);
                job.run();
            }
        }, delaySec);
        return true;
    }

    private boolean pending(String id) {
        Runnable runnable = jobs.get(id);
        // Message.obtain leaves what at 0 and post sets obj to the runnable, so this matches only
        // messages post queued for that runnable. An entry whose message already ran counts as not
        // pending.
        return runnable != null && handler.hasMessages(0, runnable);
    }

    private void post(String id, Runnable runnable, int delaySec) {
        if (id != null) {
            jobs.put(id, runnable);
        }
        Message message = Message.obtain(handler, runnable);
        message.obj = runnable;
        // The long multiplier keeps large delays from overflowing int milliseconds; for example,
        // 3,000,000 s becomes 3,000,000,000 ms, past the int limit.
        handler.sendMessageDelayed(message, delaySec * 1000L);
    }

    public abstract static class Job implements Runnable {
        public abstract String getId();
    }
}
