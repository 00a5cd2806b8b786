package com.igexin.push.connection.handler;

import com.igexin.push.control.PushManager2;

// After a disconnect: connect again after the backoff of the reconnect policy.
public final class PrimaryConnectHandler implements Runnable {
    @Override
    public final void run() {
        PushManager2.refreshHeartbeat();
    }
}
