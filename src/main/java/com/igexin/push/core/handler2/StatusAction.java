/*
 * Checks the status code of a ServerMessage. The code is always logged; a code of 0 also logs a
 * success line and calls CoreMaintenance.onStatusOk.
 */
package com.igexin.push.core.handler2;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.log.AppLog;
import com.igexin.push.policy.packet.ServerMessage;
import com.igexin.push.core.CoreMaintenance;
import com.igexin.push.core.handler.Action;

public final class StatusAction extends Action {

    private static final String TAG = "";

    @Override
    public final boolean isAsync() {
        return false;
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final boolean onEvent(Object obj) {
        if (obj instanceof ServerMessage) {
            ServerMessage statusPacket = (ServerMessage) obj;
            // Only exactly 0 counts as success, and any other code is just logged.
            boolean ok = statusPacket.code == 0;
            AppLog.log(XorStringDecoder.decode("").intern() + statusPacket.code);
            if (ok) {
                AppLog.log(XorStringDecoder.decode("").intern(), new Object[0]);
                // The getInstance result is discarded; onStatusOk is then called statically.
                CoreMaintenance.getInstance();
                CoreMaintenance.onStatusOk();
            }
        }
        return true;
    }

    @Override
    public final void onInit() {
    }
}
