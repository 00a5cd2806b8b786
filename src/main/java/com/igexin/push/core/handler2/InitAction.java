/*
 * Handles the server's reply to initialization. Only a PushMessage whose result is 1 has an
 * effect: it is logged locally and to the log relay, the core is marked connected, and the link
 * controller is notified, in that order.
 */
package com.igexin.push.core.handler2;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.log.AppLog;
import com.igexin.log.relay.LogServer;
import com.igexin.push.config.ConfigConstants;
import com.igexin.push.policy.packet.PushMessage;
import com.igexin.push.core.CoreRuntime;
import com.igexin.push.core.CoreState;
import com.igexin.push.core.handler.Action;

public final class InitAction extends Action {

    /**
     * The tag is the shared config prefix followed by a decoded suffix.
     */
    private static final String TAG = ConfigConstants.LOG_TAG_PREFIX + XorStringDecoder.decode("").intern();

    @Override
    public final boolean isAsync() {
        return false;
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final boolean onEvent(Object obj) {
        // Any other result value or event type leaves state untouched, and true is returned
        // regardless.
        if ((obj instanceof PushMessage) && ((PushMessage) obj).result == 1) {
            AppLog.log(TAG + XorStringDecoder.decode("").intern());
            LogServer.getInstance().write(XorStringDecoder.decode("").intern() + CoreState.TAG);
            // connected is set before onInitialized runs, so it is already true when the
            // controller is notified.
            CoreState.connected = true;
            CoreRuntime.Holder.getInstance().linkController.onInitialized();
        }
        return true;
    }

    @Override
    public final void onInit() {
    }
}
