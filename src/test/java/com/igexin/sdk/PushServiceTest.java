package com.igexin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Messenger;

import com.igexin.base.core.task.TaskExecutor;
import com.igexin.base.core.task.TransportConfig;
import com.igexin.log.relay.LogServer;
import com.igexin.net.stream.PacketReader;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connect.ConnectionManager;
import com.igexin.push.core.CoreState;
import com.igexin.push.policy.packet.RawPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

// The push service starts the core; the core logs in at a gateway stand-in on loopback and answers its heartbeat.
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private static void send(OutputStream out, int command, byte[] body) throws Exception {
        RawPacket packet = new RawPacket();
        packet.commandId = command;
        packet.setData(body);
        out.write(TransportConfig.writeFrame(packet));
        out.flush();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void startsTheCoreAndLogsInAtTheGateway() throws Exception {
        try (ServerSocket gateway = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            SDKUrlConfig.xfrAddress = new String[]{"tcp://127.0.0.1:" + gateway.getLocalPort()};
            gateway.setSoTimeout(10000);
            PushService service = Robolectric.buildService(PushService.class).create().get();
            assertTrue(TaskExecutor.getInstance().started);
            assertEquals(LogServer.getInstance().messenger.getBinder(), service.onBind(new Intent()));

            try (Socket link = gateway.accept()) {
                OutputStream out = link.getOutputStream();
                send(out, 20, new byte[]{1});
                waitFor(() -> CoreState.loggedIn);
                assertTrue(CoreState.loggedIn);

                send(out, 0, new byte[0]);
                waitFor(() -> ConnectionManager.Controller.getInstance().lastHeartbeat > 0L);
                assertTrue(ConnectionManager.Controller.getInstance().lastHeartbeat > 0L);
            }
        }
    }
}
