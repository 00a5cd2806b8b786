package com.igexin.base.core.net.impl.socket;

import com.igexin.base.core.net.Codec;
import com.igexin.base.core.net.ConnectionTask;
import com.igexin.net.stream.TransportManager;

// A connection request for a socket-scheme address; the link itself is opened by TransportManager.
public final class SocketConnectionTask extends ConnectionTask {
    public final Codec codec;

    public SocketConnectionTask(String address, Codec codec) {
        this.address = address;
        this.codec = codec;
    }

    @Override
    protected final void execute() {
        TransportManager.getInstance().requestReconnect();
    }
}
