/*
 * The connect handler for the disconnect case: it clears the login flag, then refreshHeartbeat
 * schedules the next network check after the policy's next delay.
 */
package com.igexin.push.connection.handler;

import com.igexin.push.control.GatewayLinkController;
import com.igexin.push.core.CoreState;

// After a disconnect: the client is logged out; connect again after the backoff of the reconnect policy.
public final class PrimaryConnectHandler implements Runnable {
    @Override
    public final void run() {
        CoreState.loggedIn = false;
        GatewayLinkController.refreshHeartbeat();
    }
}
