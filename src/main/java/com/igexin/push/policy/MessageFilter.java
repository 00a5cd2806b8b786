/*
 * Acts as a TaskFactory that turns address strings into socket connection tasks and classifies
 * those tasks. create builds a SocketConnectionTask only when the address has a fixed prefix and
 * the shared CoreState.networkConnected flag is set. accepts checks a task's address against two
 * prefixes. getCategory maps the first parsed part of the address to category 3, 2 or 0.
 */
package com.igexin.push.policy;

import android.content.Context;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.base.common.util.AddressParser;
import com.igexin.base.core.net.Codec;
import com.igexin.base.core.net.ConnectionTask;
import com.igexin.base.core.net.impl.socket.SocketConnectionTask;
import com.igexin.base.api.task.Task;
import com.igexin.base.core.task.api.TaskFactory;
import com.igexin.push.core.CoreState;

public final class MessageFilter implements TaskFactory {
    private static final byte TYPE_THREE = 3;
    private static final byte TYPE_TWO = 2;
    private static final byte TYPE_ONE = 1;

    public Context context;

    public MessageFilter(Context context) {
        this.context = context;
    }

    private static ConnectionTask createMessage(String text,
                                                Codec config) {
        if (text.startsWith(XorStringDecoder.decode("")
                .intern()) && CoreState.networkConnected) {
            return new SocketConnectionTask(text, config);
        }
        return null;
    }

    private static boolean isCommand(ConnectionTask message) {
        return message.address.startsWith(XorStringDecoder.decode("")
                .intern()) ||
                message.address.startsWith(XorStringDecoder.decode("")
                        .intern());
    }

    private static byte getCommandType(ConnectionTask message) {
        String[] parts = AddressParser.parse(message.address);
        if (parts[0].equals(XorStringDecoder.decode("")
                .intern())) return TYPE_THREE;
        if (parts[0].equals(XorStringDecoder.decode("")
                .intern())) return TYPE_TWO;
        return 0;
    }

    @Override
    public final byte getCategory(Task message) {
        String[] parts = AddressParser.parse(((ConnectionTask) message).address);
        if (parts[0].equals(XorStringDecoder.decode("")
                .intern())) return TYPE_THREE;
        if (parts[0].equals(XorStringDecoder.decode("")
                .intern())) return TYPE_TWO;
        return 0;
    }

    @Override
    public final Task create(Object string,
                             Object config) {
        String text = (String) string;
        Codec packetConfig = (Codec) config;

        // While the network flag is false, this returns null even for a matching address, so
        // callers must handle a missing task.
        if (text.startsWith(XorStringDecoder.decode("")
                .intern()) && CoreState.networkConnected) {
            return new SocketConnectionTask(text, packetConfig);
        }
        return null;
    }

    @Override
    public final boolean accepts(Task message) {
        ConnectionTask msg = (ConnectionTask) message;
        return msg.address.startsWith(XorStringDecoder.decode("")
                .intern()) ||
                msg.address.startsWith(XorStringDecoder.decode("")
                        .intern());
    }
}
