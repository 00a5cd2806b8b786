package com.igexin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

// The push service starts the core, which connects to a gateway stand-in on loopback (the address list is the setting).
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private static void send(OutputStream out, int command, byte[] body) throws Exception {
        RawPacket packet = new RawPacket();
        packet.commandId = command;
        packet.setData(body);
        out.write(TransportConfig.writeFrame(packet));
        out.flush();
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void logsInAtTheGatewayAndTalksWithIt() throws Exception {
        try (ServerSocket gateway = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            gateway.setSoTimeout(10000);
            SDKUrlConfig.xfrAddress = new String[]{"tcp://127.0.0.1:" + gateway.getLocalPort()};
            PushService service = Robolectric.buildService(PushService.class).create().get();
            assertEquals(LogServer.getInstance().messenger.getBinder(), service.onBind(new Intent()));

            try (Socket link = gateway.accept()) {
                link.setSoTimeout(10000);
                OutputStream out = link.getOutputStream();
                // login result 1
                send(out, 20, new byte[]{1});
                waitFor(() -> CoreState.loggedIn);
                assertTrue(CoreState.loggedIn);

                // heartbeat answer
                send(out, 0, new byte[0]);
                waitFor(() -> ConnectionManager.Controller.getInstance().lastHeartbeat > 0L);
                assertTrue(ConnectionManager.Controller.getInstance().lastHeartbeat > 0L);

                // status 0: the client reports its info upstream, as a data message (25)
                send(out, 97, new byte[]{0});
                RawPacket uplink = TransportConfig.readFrame(new PacketReader(link.getInputStream()));
                assertEquals(25, uplink.commandId);

                // a JSON command (37) whose action is the forward one ("" at run time): handed to the app as a broadcast
                int before = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
                send(out, 37, "{\"\":\"\"}".getBytes("UTF-8"));
                waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() > before);
                assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() > before);
            }
        }
    }
}
