/*
 * Repeating poll task that runs every interval, which defaults from PushConfig. When the core is
 * running, online, enabled, ready, outside quiet hours and its config has expired, it swaps an
 * enabled push policy for a DelayPolicy. It also drops the shared poll interval to 100 ms and asks
 * NetworkCheckTask to run after that delay. start submits the task to the TaskExecutor once and
 * then schedules it. InstanceHolder keeps the one shared instance.
 */
package com.igexin.push.task;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.log.AppLog;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.push.config.PushConfig;
import com.igexin.push.core.CoreState;
import com.igexin.push.policy.DelayPolicy;
import com.igexin.push.policy.PushConfigHolder;
import com.igexin.push.util.PushEnvironmentChecker;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PollingTask extends BaseTimerTask {
    public static final int TASK_ID = 20160629;
    public static final long WEEK_MILLIS = 604800000L;
    private static final String TAG = "PollingTimerTask";
    private long interval = PushConfig.DEFAULT_INTERVAL;
    /**
     * Keeps start from submitting the task to the executor more than once.
     */
    private AtomicBoolean started = new AtomicBoolean(false);

    public PollingTask() {
        // Built with a one-week period; start and execute replace it with interval.
        super(WEEK_MILLIS, (byte) 0);
        this.repeating = true;
    }

    private void scheduleAfter(long delay) {
        schedule(delay, TimeUnit.MILLISECONDS);
    }

    private static PollingTask instance() {
        return InstanceHolder.getInstance();
    }

    @Override
    protected final void execute() {
        // Reschedules first, so the next poll is set even when the conditions below fail.
        schedule(this.interval, TimeUnit.MILLISECONDS);
        boolean inQuietHours = PushEnvironmentChecker.isInQuietHours(System.currentTimeMillis());
        if (!CoreState.stopped && CoreState.networkConnected && CoreState.pushEnabled && CoreState.deviceReady && !inQuietHours && PushEnvironmentChecker.isConfigExpired()) {
            AppLog.log(XorStringDecoder.decode("").intern(), new Object[0]);
            PushConfigHolder instance = PushConfigHolder.Holder.getInstance();
            // Only a non-null policy of another type is replaced; an existing DelayPolicy is kept.
            if (instance.enabled && instance.policy != null && !(instance.policy instanceof DelayPolicy)) {
                instance.policy = new DelayPolicy();
            }
            // Writing the shared field also makes NetworkCheckTask's scheduleDefault use 100 ms
            // from then on.
            CoreState.pollInterval = 100L;
            NetworkCheckTask.getInstance().scheduleDelayed(CoreState.pollInterval);
        }
    }

    @Override
    public final int getId() {
        return 20160629;
    }

    public final void start() {
        if (!this.started.get()) {
            TaskExecutor.getInstance().submit(this, false, true);
            this.started.set(true);
        }
        scheduleAfter(this.interval);
    }

    public final void scheduleWeekly() {
        schedule(WEEK_MILLIS, TimeUnit.MILLISECONDS);
    }

    public static final class InstanceHolder {
        private static final PollingTask INSTANCE = new PollingTask();

        private InstanceHolder() {
        }

        public static PollingTask getInstance() {
            return INSTANCE;
        }
    }
}
