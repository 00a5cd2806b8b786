/*
 * On a FlaggedMessage, asks PushMessageHandler to report the client's info; every input, whatever
 * its type, is reported as handled.
 */
package com.igexin.push.core.handler2;

import com.igexin.push.core.handler.Action;
import com.igexin.push.core.handler.PushMessageHandler;
import com.igexin.push.packet.FlaggedMessage;

// Command 5: the gateway asks for the client's info.
public final class StartupTask extends Action {
    @Override
    public final boolean onEvent(Object obj) {
        if (obj instanceof FlaggedMessage) {
            PushMessageHandler.getInstance().reportClientInfo();
        }
        return true;
    }
}
