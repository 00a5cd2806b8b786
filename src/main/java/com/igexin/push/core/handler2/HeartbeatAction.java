/*
 * Handles a heartbeat reply. For a BasicMessage it tells the connection controller that a
 * heartbeat arrived, logs it, and dispatches a PONG event through PushCore.
 */
package com.igexin.push.core.handler2;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.log.AppLog;
import com.igexin.push.connect.ConnectionManager;
import com.igexin.push.policy.packet.BasicMessage;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.handler.Action;

public final class HeartbeatAction extends Action {

    private static final String TAG = "HeartbeatAction";

    /**
     * Returns false, so this action does not declare itself async.
     */
    @Override
    public final boolean isAsync() {
        return false;
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final boolean onEvent(Object obj) {
        // Any other event type is ignored, but the method returns true in both cases.
        if (obj instanceof BasicMessage) {
            ConnectionManager.Controller.getInstance().onHeartbeat();
            AppLog.log(XorStringDecoder.decode("").intern(), new Object[0]);
            PushCore.getInstance().dispatch(PushCore.Event.PONG);
        }
        return true;
    }

    @Override
    public final void onInit() {
    }
}
