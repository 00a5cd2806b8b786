/*
 * Builds the app's alias commands as JSON control messages and sends them through the link
 * controller held by CoreRuntime. bindOrUnbind uses that controller directly, so init must run
 * first to create it. setQuietHours only stores the quiet window for PushEnvironmentChecker.
 */
package com.igexin.push.core;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.push.packet.DataMessage;
import com.igexin.push.protocol.packet.ControlMessage;
import com.igexin.push.util.PushEnvironmentChecker;

import org.json.JSONObject;

// Alias and quiet-time commands of the app.
public final class MessageSender {
    private MessageSender() {
    }

    // the link control exists before a command of the app is sent
    public static void init() {
        // The controller is created only when absent. initLinkController also marks the core as
        // started and checks the connection.
        if (CoreRuntime.Holder.getInstance().linkController == null) {
            CoreRuntime.Holder.getInstance().initLinkController();
        }
    }

    // sends the bind (or unbind) of an alias as a control uplink
    public static void bindOrUnbind(String alias, String serial, boolean unbind, boolean own) {
        JSONObject json = new JSONObject();
        // Any failure while filling the JSON is ignored, and whatever was already filled is still
        // sent.
        try {
            json.put(XorStringDecoder.decode("").intern(), unbind ? XorStringDecoder.decode("").intern() : XorStringDecoder.decode("").intern());
            json.put(XorStringDecoder.decode("").intern(), alias);
            json.put(XorStringDecoder.decode("").intern(), serial);
            json.put(XorStringDecoder.decode("").intern(), CoreState.clientId);
            json.put(XorStringDecoder.decode("").intern(), own);
        } catch (Exception e) {
        }
        DataMessage message = new ControlMessage();
        message.flags = 128;
        // The cast keeps the low 32 bits of the current milliseconds, so the sequence wraps and
        // can be negative.
        message.sequence = (int) System.currentTimeMillis();
        message.topic = XorStringDecoder.decode("").intern();
        message.payload = json.toString();
        message.text = CoreState.clientId;
        // The request key is a fixed prefix followed by the client id, which makes it per client.
        CoreRuntime.Holder.getInstance().linkController.sendRequest(
                XorStringDecoder.decode("").intern() + CoreState.clientId, message, false);
    }

    public static void setQuietHours(int startHour, int hours) {
        // The values are stored as given, with no range check. For example, 22 and 8 stay 22 and
        // 8.
        PushEnvironmentChecker.quietStart = startHour;
        PushEnvironmentChecker.quietHours = hours;
    }
}
