/*
 * Holds small static hooks for the core's housekeeping, all of which act on CoreState or on
 * PushMessageHandler. The singleton carries no state of its own.
 */
package com.igexin.push.core;

import com.igexin.push.connect.packet.RequestPacket;
import com.igexin.push.control.GatewayLinkController;
import com.igexin.push.core.handler.PushMessageHandler;

// Housekeeping of the core: the answer to a session token, the report after the gateway's status, reconnects.
public final class CoreMaintenance {
    private static final CoreMaintenance INSTANCE = new CoreMaintenance();

    private CoreMaintenance() {
    }

    public static CoreMaintenance getInstance() {
        return INSTANCE;
    }

    public static RequestPacket createRequestPacket() {
        RequestPacket packet = new RequestPacket();
        // The packet carries the timestamp last stored in CoreState, or 0 if none has been set.
        packet.timestamp = CoreState.timestamp;
        return packet;
    }

    // the gateway accepted the client: report the client's info
    public static void onStatusOk() {
        PushMessageHandler.getInstance().reportClientInfo();
    }

    // not logged in with a network: connect again
    public static void checkState() {
        // A reconnect is asked for only when the client is logged out and the network is up.
        // Without a network, nothing happens.
        if (!CoreState.loggedIn && CoreState.networkConnected) {
            GatewayLinkController.resetLoginState(false);
        }
    }

    public static void cleanup() {
        PushMessageHandler.cleanOldLogs();
    }
}
