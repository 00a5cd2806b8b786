/*
 * Applies a TokenPacket from the server to the shared CoreState fields, then sends a request built
 * by CoreMaintenance. If the packet's timestamp differs from the stored one, the session is marked
 * invalid. The full identity (timestamp, token and session id) is then adopted and persisted
 * through PushConfigStore; if the packet lacks a token or session id, only its timestamp is saved
 * through saveIdentity. The follow-up request is sent for every TokenPacket, whether or not
 * anything changed.
 */
package com.igexin.push.core.handler2;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.log.AppLog;
import com.igexin.push.connect.packet.RequestPacket;
import com.igexin.push.packet.TokenPacket;
import com.igexin.push.core.CoreMaintenance;
import com.igexin.push.core.CoreRuntime;
import com.igexin.push.core.CoreState;
import com.igexin.push.core.handler.Action;
import com.igexin.push.core.jsoncache.PushConfigStore;

public final class SessionAction extends Action {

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
        if (obj instanceof TokenPacket) {
            TokenPacket packet = (TokenPacket) obj;
            // Reset for every TokenPacket, before the timestamps are compared.
            CoreState.lastSentTime = 0;
            AppLog.log(XorStringDecoder.decode("").intern() + packet.timestamp + XorStringDecoder.decode("").intern() + CoreState.timestamp);
            AppLog.log(XorStringDecoder.decode("").intern() + packet.token + XorStringDecoder.decode("").intern() + packet.sessionId);
            // Equal timestamps skip all updates: a stored 100 and a packet carrying 100 go
            // straight to building the request.
            if (packet.timestamp != CoreState.timestamp) {
                CoreState.sessionValid = false;
                long previousTimestamp = CoreState.timestamp;
                AppLog.log(XorStringDecoder.decode("").intern() + CoreState.timestamp + XorStringDecoder.decode("").intern() + packet.timestamp + XorStringDecoder.decode("").intern());
                String previousToken = CoreState.token;
                AppLog.log(XorStringDecoder.decode("").intern() + CoreState.token + XorStringDecoder.decode("").intern() + packet.token + XorStringDecoder.decode("").intern());
                if (!TextUtils.isEmpty(packet.token) && !TextUtils.isEmpty(packet.sessionId)) {
                    PushConfigStore store = PushConfigStore.getInstance();
                    String token = packet.token;
                    String sessionId = packet.sessionId;
                    // CoreState.timestamp changes only in this branch; the else branch hands the
                    // packet's timestamp to the store but leaves CoreState.timestamp as it was.
                    CoreState.timestamp = packet.timestamp;
                    // an already known session id is kept
                    if (TextUtils.isEmpty(CoreState.sessionId)) {
                        CoreState.sessionId = sessionId;
                    }
                    CoreState.token = token;
                    store.persistAll();
                } else {
                    PushConfigStore.getInstance().saveIdentity(packet.timestamp);
                }
                // sessionTime is cleared whenever the timestamps differed, in both branches.
                CoreState.sessionTime = 0;
            }
            AppLog.log(XorStringDecoder.decode("").intern() + CoreState.timestamp + XorStringDecoder.decode("").intern() + CoreState.token + XorStringDecoder.decode("").intern() + CoreState.sessionId);
            CoreMaintenance.getInstance();
            RequestPacket requestPacket = CoreMaintenance.createRequestPacket();
            // The request key is a decoded prefix plus the request packet's own timestamp, and
            // true is passed through to sendRequest.
            CoreRuntime.Holder.getInstance().linkController.sendRequest(XorStringDecoder.decode("").intern() + requestPacket.timestamp, requestPacket, true);
        }
        return true;
    }

    @Override
    public final void onInit() {
    }
}
