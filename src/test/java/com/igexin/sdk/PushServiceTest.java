package com.igexin.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.igexin.base.core.task.TransportConfig;
import com.igexin.base.core.util.ByteUtils;
import com.igexin.log.relay.LogClient;
import com.igexin.log.relay.LogServer;
import com.igexin.net.stream.PacketReader;
import com.igexin.net.stream.Task;
import com.igexin.net.stream.TransportManager;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connect.ConnectionManager;
import com.igexin.push.connect.XfrList;
import com.igexin.push.control.GatewayLinkController;
import com.igexin.push.core.AppContext;
import com.igexin.push.core.CoreState;
import com.igexin.push.core.action.notify.DelayAction;
import com.igexin.push.core.request.ImageDownloadListener;
import com.igexin.push.core.request.ImageDownloadTask;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.packet.SessionMessage;
import com.igexin.push.policy.packet.RawPacket;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.igexin.base.core.task.TaskExecutor;
import com.igexin.push.task.BaseTimerTask;
import com.igexin.push.task.PushTask;
import com.igexin.push.task.TimedTask;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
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

    private static ServerSocket gateway;
    private static Socket link;
    private PushService service;

    // the client's link to the gateway: accepted once and kept open (the client connects again only when it drops)
    private static Socket link() throws Exception {
        if (link == null) {
            link = gateway.accept();
            link.setSoTimeout(10000);
        }
        return link;
    }

    // one gateway for the class: the core starts once and connects to it
    @Before
    public void startService() throws Exception {
        if (gateway == null) {
            gateway = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            gateway.setSoTimeout(10000);
            SDKUrlConfig.xfrAddress = new String[]{"tcp://127.0.0.1:" + gateway.getLocalPort()};
        }
        this.service = Robolectric.buildService(PushService.class).create().get();
    }

    @Test
    public void logsInAtTheGatewayAndTalksWithIt() throws Exception {
        assertEquals(LogServer.getInstance().messenger.getBinder(), this.service.onBind(new Intent()));
        {
            Socket link = link();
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
            PacketReader reader = new PacketReader(link.getInputStream());
            RawPacket uplink = TransportConfig.readFrame(reader);
            assertEquals(25, uplink.commandId);

            // a JSON command (37) whose action is the forward one ("" at run time): handed to the app as a broadcast
            int before = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
            send(out, 37, "{\"\":\"\"}".getBytes("UTF-8"));
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() > before);
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() > before);

            // a session token (9): the client answers with the token's timestamp, a request that waits for its reply
            byte[] token = new byte[8];
            ByteUtils.writeLong(777L, token, 0);
            send(out, 9, token);
            RawPacket answer;
            do {
                answer = TransportConfig.readFrame(reader);
            } while (answer.commandId != 9);
            assertEquals(777L, ByteUtils.readLong(answer.data, 0));
        }
    }

    // the scheduler runs due tasks by due time: a delayed task after an immediate one, a repeating one again
    @Test
    public void schedulerRunsTasksByDueTime() throws Exception {
        List<String> runs = new CopyOnWriteArrayList<>();
        PushTask late = new PushTask() {
            @Override
            public void doTask() {
                runs.add("late");
            }
        };
        late.setDelay(300, TimeUnit.MILLISECONDS);
        PushTask now = new PushTask() {
            @Override
            public void doTask() {
                runs.add("now");
            }
        };
        BaseTimerTask timer = new BaseTimerTask(0L, (byte) 0) {
            @Override
            public void runTask() {
                runs.add("timer");
                if (Collections.frequency(runs, "timer") == 2) {
                    this.repeating = false;
                } else {
                    schedule(50L, TimeUnit.MILLISECONDS);
                }
            }
        };
        timer.repeating = true;
        TaskExecutor executor = TaskExecutor.getInstance();
        executor.submit(late, false, true);
        executor.submit(now, false, true);
        executor.submit(timer, false, true);
        waitFor(() -> runs.size() >= 4);
        assertEquals(Arrays.asList("now", "timer", "timer", "late"), runs);
        assertTrue(timer.finished);
    }

    // a repeating pool task waits for its due time between runs, as the scheduler's own do
    @Test
    public void aRepeatingPoolTaskRunsAtItsDueTimes() throws Exception {
        List<Long> runs = new CopyOnWriteArrayList<>();
        TimedTask task = new TimedTask() {
            @Override
            public void run() {
                runs.add(System.currentTimeMillis());
                if (runs.size() == 3) {
                    this.periodic = false;
                } else {
                    setDelay(100, TimeUnit.MILLISECONDS);
                }
            }
        };
        task.periodic = true;
        TaskExecutor.getInstance().submit(task, false, true);
        waitFor(() -> runs.size() >= 3);
        assertEquals(3, runs.size());
        assertTrue(runs.toString(), runs.get(2) - runs.get(0) >= 150L);
    }

    // serial pool tasks of one serial id run one after another, also when an idle worker takes the first
    @Test
    public void serialPoolTasksRunInTurn() throws Exception {
        List<String> runs = new CopyOnWriteArrayList<>();
        CountDownLatch started = new CountDownLatch(1);
        TimedTask first = new TimedTask() {
            @Override
            public void run() {
                runs.add("first");
            }
        };
        TimedTask one = new TimedTask() {
            @Override
            public void run() {
                runs.add("one");
                started.countDown();
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
                runs.add("one done");
            }
        };
        TimedTask two = new TimedTask() {
            @Override
            public void run() {
                runs.add("two");
            }
        };
        one.serialId = two.serialId = 7;
        TaskExecutor executor = TaskExecutor.getInstance();
        executor.submit(first, false, true);
        waitFor(() -> runs.contains("first"));
        // the worker that ran it now waits for the next task
        Thread.sleep(100);
        executor.submit(one, false, true);
        assertTrue(started.await(5, TimeUnit.SECONDS));
        executor.submit(two, false, true);
        waitFor(() -> runs.contains("two"));
        assertEquals(Arrays.asList("first", "one", "one done", "two"), runs);
    }

    // when the gateway drops the link (a reset), the client counts as logged out and connects again
    @Test
    public void connectsAgainAfterTheLinkDrops() throws Exception {
        // stands in for the stored client id, which the database does not load
        CoreState.clientId = "cid";
        if (!CoreState.loggedIn) {
            send(link().getOutputStream(), 20, new byte[]{1});
            waitFor(() -> CoreState.loggedIn);
        }
        link().setSoLinger(true, 0);
        link.close();
        link = null;
        OutputStream out = link().getOutputStream();
        assertFalse(CoreState.loggedIn);
        send(out, 20, new byte[]{1});
        waitFor(() -> CoreState.loggedIn);
        assertTrue(CoreState.loggedIn);
    }

    // pending tasks are ordered by when they are due: a 1 s task submitted 5 ms after a 2 s one is due first
    @Test
    @SuppressWarnings("unchecked")
    public void pendingTasksAreOrderedByDueTime() throws Exception {
        java.lang.reflect.Field field = TransportManager.class.getDeclaredField("taskOrder");
        field.setAccessible(true);
        java.util.Comparator<Task> order = (java.util.Comparator<Task>) field.get(TransportManager.getInstance());
        Task longer = new Task(null, 2L, null);
        longer.submitTime = 1000000L;
        Task shorter = new Task(null, 1L, null);
        shorter.submitTime = 1000005L;
        assertTrue(order.compare(shorter, longer) < 0);
    }

    // a delay action whose delay is not a whole number is dropped like one with bad JSON (its keys are "" at run time)
    @Test
    public void aDelayActionWithABadDelayIsDropped() throws Exception {
        assertNull(new DelayAction().parseAction(new JSONObject().put("", "1.5")));
    }

    // a request made while the link is down is not sent, and the caller is told so
    @Test
    public void aRequestWhileTheLinkIsDownIsReportedUnsent() {
        assertEquals(-2, new GatewayLinkController().sendRequest("id", new SessionMessage(), false));
    }

    // an image that can't be saved (its folder is a file) is reported as a failed download
    @Test
    public void anImageThatCannotBeSavedIsReportedFailed() throws Exception {
        CoreState.imageDir = java.io.File.createTempFile("img", "").getPath() + "/";
        List<String> calls = new CopyOnWriteArrayList<>();
        new ImageDownloadTask("u", "f", "", null, ImageDownloadTask.TYPE_ICON, new ImageDownloadListener() {
            @Override
            public void onSuccess(BaseActionBean bean) {
                calls.add("success");
            }

            @Override
            public void onFailure() {
                calls.add("failure");
            }
        }).onSuccess(new byte[]{1});
        assertEquals(Collections.singletonList("failure"), calls);
    }

    // each time the link is down again, the reconnect delay grows in widening steps up to 20 minutes; a connect that
    // is not allowed waits the longest
    @Test
    public void reconnectDelayGrowsAndIsCapped() {
        try {
            CoreState.reconnectDelay = 1L;
            long[] delays = new long[3];
            for (int i = 0; i < delays.length; i++) {
                TransportManager.getInstance().reset();
                delays[i] = CoreState.reconnectDelay;
            }
            assertArrayEquals(new long[]{151L, 301L, 801L}, delays);
            CoreState.reconnectDelay = 1199000L;
            TransportManager.getInstance().reset();
            assertEquals(1200000L, CoreState.reconnectDelay);
            CoreState.reconnectDelay = 0L;
            CoreState.connectAllowed = false;
            TransportManager.getInstance().reset();
            assertEquals(1200000L, CoreState.reconnectDelay);
        } finally {
            CoreState.connectAllowed = true;
            CoreState.reconnectDelay = 0L;
        }
    }

    // with several gateways, the core's start starts the address timer: the Wi-Fi list probes each gateway, the
    // reachable one is ranked first and chosen, a failed connect moves on to the next
    @Test
    public void probesGatewaysAndChoosesTheReachableOne() throws Exception {
        waitFor(() -> SDKUrlConfig.connectAddress.startsWith("tcp://"));
        ConnectivityManager manager = (ConnectivityManager) CoreState.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = manager.getActiveNetworkInfo();
        String[] addresses = SDKUrlConfig.xfrAddress;
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        try (ServerSocket reachable = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String down = "tcp://127.0.0.1:" + closed.getLocalPort();
            String up = "tcp://127.0.0.1:" + reachable.getLocalPort();
            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            SDKUrlConfig.xfrAddress = new String[]{down, up};
            ConnectionManager.startConnect();
            XfrList list = ConnectionManager.getInstance().getCache();
            waitFor(() -> list.items.get(0).getLatency() < Integer.MAX_VALUE);
            list.dispatchResult();
            assertEquals(up, SDKUrlConfig.connectAddress);
            list.stop();
            list.dispatchResult();
            assertEquals(down, SDKUrlConfig.connectAddress);
        } finally {
            SDKUrlConfig.xfrAddress = addresses;
            shadowOf(manager).setActiveNetworkInfo(before);
        }
    }

    // the app's log client binds to the push service and gets the SDK's log lines: those written before it
    // registered, then each one; nothing is relayed unless the app is debuggable
    @Test
    public void relaysLogLinesToTheBoundClient() {
        ApplicationInfo info = AppContext.context.getApplicationInfo();
        StringBuilder lines = new StringBuilder();
        LogClient.getInstance().buffer.setLogger(lines::append);
        try {
            LogServer.getInstance().write("drop#");
            info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
            LogServer.getInstance().write("kept#1");
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(RuntimeEnvironment.getApplication(), PushService.class), this.service.onBind(new Intent()));
            LogClient.getInstance().bind(RuntimeEnvironment.getApplication());
            ShadowLooper.idleMainLooper();
            LogServer.getInstance().write("kept#2");
            ShadowLooper.idleMainLooper();
            assertTrue(lines.toString(), lines.toString().endsWith("kept#1kept#2"));
            assertFalse(lines.toString().contains("drop#"));
        } finally {
            info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        }
    }
}
