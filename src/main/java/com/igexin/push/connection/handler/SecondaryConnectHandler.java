/*
 * Calls resetLoginState(true), which zeroes the reconnect delay and asks TransportManager to
 * reconnect.
 */
package com.igexin.push.connection.handler;

import com.igexin.push.control.GatewayLinkController;

// A quick retry: connect again at once.
public final class SecondaryConnectHandler implements Runnable {
    @Override
    public final void run() {
        GatewayLinkController.resetLoginState(true);
    }
}
