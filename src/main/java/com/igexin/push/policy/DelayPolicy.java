/*
 * Supplies the wait before the next reconnect attempt. The wait grows step by step while
 * reconnecting is allowed and falls back to a fixed 1200000 otherwise. The growing value lives in
 * the shared CoreState.reconnectDelay, so successive calls build on each other, and anything that
 * resets that field restarts the sequence.
 */
package com.igexin.push.policy;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.log.AppLog;
import com.igexin.push.core.CoreState;
import com.igexin.push.util.PushEnvironmentChecker;
import com.igexin.base.api.task.event.RetryPolicy;

public final class DelayPolicy implements RetryPolicy {
    public static final String DEFAULT_TEXT = "";

    @Override
    public final long nextDelay() {
        boolean isQuiet = PushEnvironmentChecker.isInQuietHours(System.currentTimeMillis());
        boolean isExpired = PushEnvironmentChecker.isConfigExpired();
        // Side effect: this refreshes the shared network flag that MessageFilter.create also
        // reads.
        CoreState.networkConnected = PushEnvironmentChecker.isNetworkConnected();
        AppLog.log(new StringBuilder(XorStringDecoder.decode("")
                .intern())
                .append(CoreState.connectEnabled).append(XorStringDecoder.decode("")
                        .intern())
                .append(CoreState.connectAllowed).append(XorStringDecoder.decode("")
                        .intern())
                .append(isQuiet).append(XorStringDecoder.decode("")
                        .intern())
                .append(isExpired).append(XorStringDecoder.decode("")
                        .intern())
                .append(CoreState.networkConnected).toString());

        // All five conditions must hold, including the expiry check returning true. If any one
        // fails, reconnectDelay is left unchanged.
        if (CoreState.networkConnected && CoreState.connectEnabled && CoreState.connectAllowed &&
                !isQuiet && isExpired) {

            // Grow the delay in steps that widen with its size, capped below.
            CoreState.reconnectDelay =
                    (CoreState.reconnectDelay <= 0L) ? 1L :
                            (CoreState.reconnectDelay <= 300L) ?
                                    CoreState.reconnectDelay + 150L :
                                    (CoreState.reconnectDelay <= 10000L) ?
                                            CoreState.reconnectDelay + 500L :
                                            (CoreState.reconnectDelay <= 30000L) ?
                                                    CoreState.reconnectDelay + 1500L :
                                                    CoreState.reconnectDelay + 120000L;

            // Starting from 0, successive calls give 1, 151, 301, 801, then 500 more per call up
            // to 10301, then 1500 more per call up to 31301, then 120000 more per call until this
            // cap pins the value at 1200000.
            if (CoreState.reconnectDelay > 1200000L) {
                CoreState.reconnectDelay = 1200000L;
            }

            long delay = CoreState.reconnectDelay;
            AppLog.log(XorStringDecoder.decode("")
                    .intern().concat(String.valueOf(delay)));
            return delay;
        } else {
            AppLog.log(XorStringDecoder.decode("")
                    .intern(), new Object[0]);
            // Unlike the growing branch, this fixed value is not stored, so the next call that
            // meets the conditions resumes from the previous delay.
            return 1200000L;
        }
    }
}
