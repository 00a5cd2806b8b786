package com.xiaomi.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;

// Schedules jobs by their id, once after a delay or periodically, on the main looper.
public final class k {
    private static volatile k instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, Runnable> jobs = new HashMap<String, Runnable>();

    private k() {
    }

    public static k a(Context context) {
        if (instance == null) {
            synchronized (k.class) {
                if (instance == null) {
                    instance = new k();
                }
            }
        }
        return instance;
    }

    // Cancels the job with this id.
    public final synchronized void a(String id) {
        Runnable runnable = jobs.remove(id);
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    // Runs the task once after delaySec seconds, unless a job with its id is pending.
    public final synchronized void a(a task, int delaySec) {
        if (!pending(task.a())) {
            post(task.a(), task, delaySec);
        }
    }

    // Runs the job every periodSec seconds from delaySec on; false when a job with its id is pending.
    public final synchronized boolean a(final a job, final int periodSec, int delaySec) {
        if (pending(job.a())) {
            return false;
        }
        post(job.a(), new Runnable() {
            @Override
            public void run() {
                post(null, this, periodSec);
                job.run();
            }
        }, delaySec);
        return true;
    }

    private boolean pending(String id) {
        Runnable runnable = jobs.get(id);
        return runnable != null && handler.hasMessages(0, runnable);
    }

    private void post(String id, Runnable runnable, int delaySec) {
        if (id != null) {
            jobs.put(id, runnable);
        }
        Message message = Message.obtain(handler, runnable);
        message.obj = runnable;
        handler.sendMessageDelayed(message, delaySec * 1000L);
    }

    public abstract static class a implements Runnable {
        public abstract String a();
    }
}
