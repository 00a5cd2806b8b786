/*
 * Timer task that decides when core maintenance may run. Each run refreshes
 * CoreState.networkConnected. It backs off 20 minutes if any gate fails: no network, push
 * disabled, device not ready, stopped, quiet hours, or config not yet expired. Before the cutoff
 * it backs off 15 minutes if there is no client id. Otherwise it counts runs that come too soon
 * after the last one, may replace the session id, runs CoreMaintenance and waits 30 minutes.
 * PollingTask can bring the next run forward through scheduleDelayed.
 */
package com.igexin.push.task;

import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.log.AppLog;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.push.core.CoreMaintenance;
import com.igexin.push.core.CoreState;
import com.igexin.push.core.handler.PushMessageHandler;
import com.igexin.push.core.jsoncache.PersistTask;
import com.igexin.push.core.jsoncache.PushConfigStore;
import com.igexin.push.util.PushEnvironmentChecker;

import java.util.concurrent.TimeUnit;

public final class NetworkCheckTask extends BaseTimerTask {
    public static final int TASK_ID = -2147483641;
    private static final String EMPTY_TAG = "";
    private static NetworkCheckTask instance;
    /**
     * Elapsed-realtime mark of construction or of the last session reset. Because it uses
     * SystemClock.elapsedRealtime, wall-clock changes do not affect the 72-second window.
     */
    public long lastElapsed;
    /**
     * Wall-clock time of the last run that reached maintenance, used for the 2.5-second spacing
     * check.
     */
    private long lastRunTime;

    private NetworkCheckTask() {
        // The default period is 20 minutes (1,200,000 ms).
        super(1200000L, (byte) 0);
        this.repeating = true;
        this.lastRunTime = System.currentTimeMillis();
        this.lastElapsed = SystemClock.elapsedRealtime();
    }

    private void setLastElapsed(long elapsedRealtime) {
        this.lastElapsed = elapsedRealtime;
    }

    public static synchronized NetworkCheckTask getInstance() {
        if (instance == null) {
            instance = new NetworkCheckTask();
        }
        return instance;
    }

    private void scheduleDefault() {
        // Uses CoreState.pollInterval, which PollingTask lowers to 100 ms.
        scheduleDelayed(CoreState.pollInterval);
    }

    public final void scheduleDelayed(long interval) {
        AppLog.log(XorStringDecoder.decode("").intern().concat(String.valueOf(interval)));
        schedule(interval, TimeUnit.MILLISECONDS);
    }

    @Override
    protected final void execute() {
        PushMessageHandler.getInstance();
        PushMessageHandler.initTasks();
        boolean inQuietHours = PushEnvironmentChecker.isInQuietHours(System.currentTimeMillis());
        boolean isConfigExpired = PushEnvironmentChecker.isConfigExpired();
        CoreState.networkConnected = PushEnvironmentChecker.isNetworkConnected();
        boolean stopped = CoreState.stopped;
        boolean pushEnabled = CoreState.pushEnabled;
        boolean deviceReady = CoreState.deviceReady;
        AppLog.log(new StringBuilder(XorStringDecoder.decode("").intern()).append(CoreState.networkConnected)
                .append(XorStringDecoder.decode("").intern()).append(CoreState.stopped)
                .append(XorStringDecoder.decode("").intern()).append(CoreState.pushEnabled)
                .append(XorStringDecoder.decode("").intern()).append(CoreState.deviceReady)
                .append(XorStringDecoder.decode("").intern()).append(inQuietHours)
                .append(XorStringDecoder.decode("").intern()).append(isConfigExpired).toString());
        // A single failing gate reschedules for 20 minutes and skips maintenance. Work proceeds
        // only once the config has expired.
        if (!CoreState.networkConnected || !CoreState.pushEnabled || !CoreState.deviceReady || CoreState.stopped || inQuietHours || !isConfigExpired) {
            AppLog.log(XorStringDecoder.decode("").intern(), new Object[0]);
            schedule(1200000L, TimeUnit.MILLISECONDS);
            return;
        }
        // Before the cutoff, an empty client id defers the check by 15 minutes (900,000 ms).
        if (!PushEnvironmentChecker.isAfterCutoff() && TextUtils.isEmpty(CoreState.clientId)) {
            schedule(900000L, TimeUnit.MILLISECONDS);
            AppLog.log(XorStringDecoder.decode("").intern(), new Object[0]);
            return;
        }
        AppLog.log(XorStringDecoder.decode("").intern(), new Object[0]);
        // runs closer together than 2.5 s count as failures
        if (System.currentTimeMillis() - this.lastRunTime < 2500L) {
            CoreState.failureCount++;
        }
        // Example: 31 quick runs while 60,000 ms have passed since lastElapsed trigger the reset.
        // At 80,000 ms nothing happens, and the counter keeps growing.
        if (CoreState.failureCount > 30 && Math.abs(SystemClock.elapsedRealtime() - this.lastElapsed) < 72000.0) {
            PushConfigStore.getInstance();
            String clientId = CoreState.clientId;
            AppLog.log(PushConfigStore.LOG_PREFIX + XorStringDecoder.decode("").intern() + CoreState.clientId);
            // The session id is cleared before generateSessionId, and the new value is then
            // persisted on the executor.
            CoreState.sessionId = null;
            PushConfigStore.generateSessionId();
            TaskExecutor.getInstance().submit(new PersistTask(PushConfigStore.getInstance(), CoreState.sessionId), false, true);
            PushConfigStore.getInstance().resetIdentity();
            // Both the counter and lastElapsed are reset, so a new reset needs another 31 quick
            // runs inside a fresh 72-second window.
            CoreState.failureCount = 0;
            getInstance().lastElapsed = SystemClock.elapsedRealtime();
        }
        this.lastRunTime = System.currentTimeMillis();
        CoreMaintenance.checkState();
        CoreMaintenance.cleanup();
        // After a full pass the task waits 30 minutes (1,800,000 ms) instead of the 20-minute
        // default.
        schedule(1800000L, TimeUnit.MILLISECONDS);
    }

    @Override
    public final int getId() {
        return TASK_ID;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onRestart() {
        super.onRestart();
    }
}
