/*
 * Runs as a repeating singleton timer task. Each run first schedules the next one
 * HEARTBEAT_INTERVAL milliseconds away and then, unless stopped, stores the current connectivity
 * in CoreState.networkConnected. When the network is connected, it asks ConnectionManager to
 * refresh the session; otherwise it only logs. stop ends the repetition and cancels the timer.
 */
package com.igexin.push.connect;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.log.AppLog;
import com.igexin.push.core.CoreState;
import com.igexin.push.task.BaseTimerTask;
import com.igexin.push.util.PushEnvironmentChecker;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class HeartbeatTimer extends BaseTimerTask {
    public static final AtomicBoolean started = new AtomicBoolean(false);
    private static final String TAG = XorStringDecoder.decode("").intern() + HeartbeatTimer.class.getName();
    private static HeartbeatTimer instance = null;

    private boolean stopped;

    private HeartbeatTimer() {
        super(10L, (byte) 0);
        repeating = true;
    }

    public static synchronized HeartbeatTimer getInstance() {
        if (instance == null) {
            instance = new HeartbeatTimer();
        }
        return instance;
    }

    @Override
    public final void runTask() {
        // The next delay is set before the stop check, so a stopped run still sets it; at that
        // point repeating is already false.
        scheduleAt(ConfigConstants.HEARTBEAT_INTERVAL);
        if (stopped) {
            AppLog.log(TAG + XorStringDecoder.decode("").intern());
            return;
        }
        long intervalSec = ConfigConstants.HEARTBEAT_INTERVAL;
        String label = XorStringDecoder.decode("").intern();
        // The interval is logged in seconds, so an interval of 60000 ms logs 60.
        AppLog.log(TAG + label + ConfigConstants.HEARTBEAT_INTERVAL / 1000
                + XorStringDecoder.decode("").intern());
        // Written on every run, including false when the network is down.
        CoreState.networkConnected = PushEnvironmentChecker.isNetworkConnected();
        if (CoreState.networkConnected) {
            ConnectionManager.getInstance().resetSession();
            return;
        }
        long intervalSec2 = ConfigConstants.HEARTBEAT_INTERVAL;
        AppLog.log(TAG + label + ConfigConstants.HEARTBEAT_INTERVAL / 1000
                + XorStringDecoder.decode("").intern());
    }

    public final void scheduleAt(long delay, TimeUnit unit) {
        setDelay(delay, unit);
    }

    private void scheduleAt(long delay) {
        setDelay(delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public final int getVersion() {
        return 20150607;
    }

    /**
     * Nothing in this class sets stopped back to false, so once stop is called, any later run of
     * this singleton returns early.
     */
    public final void stop() {
        repeating = false;
        stopped = true;
        cancelTimer();
    }
}
