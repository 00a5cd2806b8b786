/*
 * Runs connection-lifecycle commands on the given looper's thread, each picked by the message code
 * and acting on the TransportManager singleton. One command starts an asynchronous connect only
 * when there is no open socket and no pending connect task, and another hands a connected socket
 * to the manager. Others reset or close the transport depending on how much of it is still alive,
 * or refresh device info and dispatch an initial gateway message. Any throwable from a command is
 * caught and dropped.
 */
package com.igexin.net.stream;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.base.core.task.TaskExecutor;
import com.igexin.log.AppLog;
import com.igexin.push.control.GatewayLinkController;
import com.igexin.push.core.DeviceInfo;

import java.net.Socket;

public final class PushMessageHandler extends Handler {

    public PushMessageHandler(Looper looper) {
        super(looper);
    }
    @Override
    public final void handleMessage(Message message) {
        try {
            // Cases match the message code plus one, so code 0 runs case 1 and code 3 runs case 4;
            // code 1 has no case and does nothing.
            switch (message.what + 1) {
                case 1:
                    TransportManager transportManager = TransportManager.getInstance();
                    boolean z = false;
                    // Only an existing, unclosed socket counts as connected.
                    if (transportManager.socket != null && !transportManager.socket.isClosed()) {
                        z = true;
                    }
                    // Storing the task before submitting it makes a repeated start request log
                    // instead of launching a second connect while connectTask stays set.
                    if (!z && transportManager.connectTask == null) {
                        AppLog.log(
                                XorStringDecoder.decode("")
                                        .intern()
                        );
                        transportManager.connectTask = new SocketConnectTask(new SocketListener(transportManager));
                        TaskExecutor executor = TaskExecutor.getInstance();

                        executor.submit(transportManager.connectTask, true);
                        return;
                    }
                    // Reached when already connected or a connect is pending; it only logs both
                    // conditions.
                    AppLog.log(
                            new StringBuilder(
                                    XorStringDecoder.decode("")
                                            .intern()
                            ).append(z)
                                    .append(
                                            XorStringDecoder.decode("")
                                                    .intern()
                                    ).append(transportManager.connectTask).toString()
                    );
                    return;
                case 3:
                    TransportManager.getInstance().startWith((Socket) message.obj);
                    return;
                case 4:
                    TransportManager transportManager2 = TransportManager.getInstance();
                    // Resets only when every channel is closed and no reconnect is under way, then
                    // sets reconnecting so a repeated message does not reset again.
                    if (transportManager2.isAllClosed() && !transportManager2.reconnecting) {
                        transportManager2.reset();
                        transportManager2.reconnecting = true;
                    }
                    return;
                case 5:
                    TransportManager transportManager3 = TransportManager.getInstance();
                    transportManager3.clearQueues();
                    // With nothing created yet, or everything already closed, the manager is reset
                    // directly; otherwise the live parts are closed instead.
                    if (transportManager3.connectTask == null && transportManager3.writer == null && transportManager3.reader == null) {
                        transportManager3.reset();
                        return;
                    } else if (transportManager3.isAllClosed()) {
                        transportManager3.reset();
                        return;
                    } else {
                        transportManager3.closeAll();
                        return;
                    }
                case 6:
                    TransportManager.getInstance();
                    DeviceInfo.instance.refresh();
                    GatewayLinkController.dispatch(MessageType.INITIAL);
                    return;
                default:
                    return;
            }
        } catch (Throwable e) {
        }
    }
}
