/*
 * Keeps the push gateway link in step with the SDK switches, network changes and login state. It
 * shares static CoreState flags with the rest of the SDK and keeps one instance flag, connected.
 * Link changes end in resetLoginState, which always asks TransportManager to reconnect.
 * refreshHeartbeat instead schedules NetworkCheckTask after the delay the current policy gives.
 * Outgoing messages pass through sendRequest, which checks login and connected and returns a
 * status code.
 */
package com.igexin.push.control;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.log.AppLog;
import com.igexin.log.relay.LogServer;
import com.igexin.base.framework.queue.OrderedQueue;
import com.igexin.base.framework.queue.QueuedTask;
import com.igexin.base.framework.task.TaskExecutor;
import com.igexin.base.framework.task.net.stream.ConnectTask;
import com.igexin.base.framework.task.net.stream.ConnectionType;
import com.igexin.net.stream.MessageType;
import com.igexin.net.stream.TransportManager;
import com.igexin.push.config.PushConfig;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.policy.PushConfigHolder;
import com.igexin.push.connection.SendListener;
import com.igexin.push.connection.address.AddressSelector;
import com.igexin.push.connection.handler.PrimaryConnectHandler;
import com.igexin.push.connection.handler.SecondaryConnectHandler;
import com.igexin.push.packet.BatchMessage;
import com.igexin.push.packet.FourStringMessage;
import com.igexin.push.packet.WireMessage;
import com.igexin.push.packet.SessionMessage;
import com.igexin.push.core.CoreState;
import com.igexin.push.core.DeviceInfo;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.SessionManager;
import com.igexin.push.core.handler.PushMessageHandler;
import com.igexin.push.connect.ConnectionManager;
import com.igexin.push.connect.XfrList;
import com.igexin.push.task.NetworkCheckTask;
import com.igexin.push.util.CryptoHelper;
import com.igexin.push.util.PushEnvironmentChecker;

public class GatewayLinkController {
    /**
     * Prefix for every log line in this class. It starts empty and, being public and non-final,
     * can be reassigned.
     */
    public static String tag = "";

    /**
     * Within this class only updateConnection writes it, and sendRequest returns -2 while it is
     * false.
     */
    public boolean connected;

    /**
     * True when either the SDK switch or the push switch in CoreState is off.
     */
    public static boolean isInvalid() {
        return CoreState.sdkEnabled && CoreState.pushEnabled ? false : true;
    }

    private boolean isConnected() {
        return this.connected;
    }

    private static void reconnect() {
        AppLog.log(tag + XorStringDecoder.decode("").intern());
        resetLoginState(true);
    }

    private void updateConnection(boolean connected) {
        AppLog.log(tag + XorStringDecoder.decode("").intern() + connected + XorStringDecoder.decode("").intern() + this.connected
                + XorStringDecoder.decode("").intern() + CoreState.reconnectDelay);
        // Changes in either direction zero reconnectDelay and request a reconnect: true through
        // reconnect(), false through resetLoginState(true).
        if (this.connected != connected) {
            this.connected = connected;
            if (connected) {
                AppLog.log(tag + XorStringDecoder.decode("").intern());
                reconnect();
            } else {
                AppLog.log(tag + XorStringDecoder.decode("").intern());
                resetLoginState(true);
            }
        } else if (this.connected && !CoreState.loggedIn && CoreState.reconnectDelay > 1500) {
            AppLog.log(tag + XorStringDecoder.decode("").intern());
            CoreState.reconnectDelay = 0;
            refreshHeartbeat();
        }
    }

    /**
     * Order of tear-down: clear the cache, dispatch SHUTDOWN, flush the cache, drop queued
     * ConnectTask entries, then reset login without zeroing the delay.
     */
    private static void shutdown() {
        ConnectionManager.getInstance().getCache().clear();
        XfrList cache = ConnectionManager.getInstance().getCache();
        PushCore.getInstance().dispatch(PushCore.Event.SHUTDOWN);
        cache.flush();
        if (isInvalid()) {
            AppLog.log(tag + XorStringDecoder.decode("").intern());
        } else {
            AppLog.log(tag + XorStringDecoder.decode("").intern());
        }
        OrderedQueue<QueuedTask> queue = TaskExecutor.getInstance().taskQueue;
        // The executor's queue may be null, so it is checked before ConnectTask entries are
        // removed.
        if (queue != null) {
            queue.removeByType(ConnectTask.class);
        }
        resetLoginState(false);
    }

    /**
     * Connects only when the SDK and push are both on, the current time is outside quiet hours,
     * and isConfigExpired returns true. In any other case nothing changes.
     */
    public final void checkConnect() {
        boolean enabled = CoreState.sdkEnabled;
        boolean pushEnabled = CoreState.pushEnabled;
        boolean dndTime = PushEnvironmentChecker.isInQuietHours(System.currentTimeMillis());
        boolean expired = PushEnvironmentChecker.isConfigExpired();
        if (enabled && pushEnabled && !dndTime && expired) {
            updateConnection(true);
        }
    }

    /**
     * Marks the link down first. onLoggedOut fires only if loggedIn was true, so a repeated
     * disconnect does not log out twice.
     */
    public final void disconnect() {
        updateConnection(false);
        if (CoreState.loggedIn) {
            CoreState.loggedIn = false;
            SessionManager.getInstance().onLoggedOut();
        }
        AppLog.log(tag + XorStringDecoder.decode("").intern());
        ConnectionManager.getInstance().getCache().flush();
    }

    /**
     * Compares the fresh network check with the networkAvailable value stored by the previous
     * call. A loss resets login but keeps the delay, a regain after a loss reconnects at once, and
     * every connected call resets the session. The new state is stored last so the comparison sees
     * the old value.
     */
    public static void onNetworkChanged() {
        PushCore.getInstance().dispatch(PushCore.Event.NETWORK_CHANGED);
        boolean isConnected = PushEnvironmentChecker.isNetworkConnected();
        boolean wasConnected = CoreState.networkAvailable;
        AppLog.log(tag + XorStringDecoder.decode("").intern() + isConnected
                + XorStringDecoder.decode("").intern() + CoreState.networkAvailable);
        PushConfigHolder.Holder.getInstance().reset();
        if (!isConnected) {
            AppLog.log(tag + XorStringDecoder.decode("").intern());
            resetLoginState(false);
        } else if (!CoreState.networkAvailable) {
            AppLog.log(tag + XorStringDecoder.decode("").intern());
            reconnect();
        }
        if (isConnected) {
            ConnectionManager.getInstance().resetSession();
        }
        CoreState.networkAvailable = isConnected;
    }

    /**
     * The delay lands in CoreState.reconnectDelay, where updateConnection later compares it with
     * 1500, and also times the NetworkCheckTask run.
     */
    public static void refreshHeartbeat() {
        CoreState.reconnectDelay = PushConfigHolder.Holder.getInstance().policy.nextDelay();
        NetworkCheckTask.getInstance().scheduleDelayed(CoreState.reconnectDelay);
    }

    /**
     * true zeroes reconnectDelay first, while false keeps the stored delay. A reconnect is
     * requested either way.
     */
    public static void resetLoginState(boolean doCheck) {
        AppLog.log(tag + XorStringDecoder.decode("").intern() + doCheck);
        if (doCheck) {
            CoreState.reconnectDelay = 0;
        }
        TransportManager.getInstance().requestReconnect();
    }

    /**
     * A null message is dropped without any error.
     */
    public static void sendMessage(WireMessage message) {
        if (message != null) {
            PushMessageHandler.getInstance().onMessage(message);
        }
    }

    // login done: sends may go out, the cached ones first
    public final void onInitialized() {
        CoreState.loggedIn = true;
        PushMessageHandler.resendCached();
    }

    // a link state: a new connect starts logged out
    public static void dispatch(MessageType state) {
        if (state == MessageType.INITIAL) {
            CoreState.loggedIn = false;
        }
    }

    /**
     * Installs the handler for a primary or secondary transport and starts the executor. Any other
     * value leaves both untouched.
     */
    public static void setConnectType(int transportKind) {
        if (transportKind == ConnectionType.TYPE_PRIMARY) {
            TaskExecutor.getInstance().setConnectHandler(new PrimaryConnectHandler());
            TaskExecutor.getInstance().start();
        } else if (transportKind == ConnectionType.TYPE_SECONDARY) {
            TaskExecutor.getInstance().setConnectHandler(new SecondaryConnectHandler());
            TaskExecutor.getInstance().start();
        }
    }

    /**
     * The address index is reset to -1 before any check. A blocked connection is logged and
     * written to LogServer, uninitialized crypto is only logged, and only connectAllowed leads to
     * refreshHeartbeat.
     */
    private static void startConnect() {
        AddressSelector.currentIndex = -1;
        if (CoreState.connectionBlocked) {
            AppLog.log(tag + XorStringDecoder.decode("").intern());
            LogServer.getInstance().write(XorStringDecoder.decode("").intern());
        } else if (!CryptoHelper.isInitialized()) {
            AppLog.log(tag + XorStringDecoder.decode("").intern());
        } else if (CoreState.connectAllowed) {
            refreshHeartbeat();
        } else {
            AppLog.log(tag + XorStringDecoder.decode("").intern());
        }
    }

    /**
     * Non-blocking shorthand for the three-argument form.
     */
    private int sendRequest(String uuid, WireMessage message) {
        return sendRequest(uuid, message, false);
    }

    /**
     * Returns -1 for a null uuid or message and -3 when login rules refuse the type. It returns -2
     * when the link is down or the executor's send returns null, and 0 otherwise.
     */
    public final int sendRequest(String uuid, WireMessage message, boolean blocking) {
        if (uuid == null || message == null) {
            return -1;
        }
        // Before login only session, batch and four-string messages may be sent
        if (!(CoreState.loggedIn || (message instanceof SessionMessage) ||
                (message instanceof BatchMessage) || (message instanceof FourStringMessage))) {
            AppLog.log(new StringBuilder(XorStringDecoder.decode("").intern())
                    .append(message.getClass().getName()).toString());
            return -3;
        }
        if (this.connected) {
            if (blocking) {
                // A non-positive configured timeout falls back to 10. For example, a
                // requestTimeout of 0 gives 10, and 30 gives 30.
                int timeout = PushConfig.requestTimeout > 0 ? PushConfig.requestTimeout : 10;
                // Only the blocking path passes a timeout and a SendListener to the executor.
                if (TaskExecutor.getInstance().send(SDKUrlConfig.getConnectAddress(), DeviceInfo.Holder.get().clientId, message,
                        timeout, new SendListener()) == null) {
                    return -2;
                }
            } else if (TaskExecutor.getInstance().send(SDKUrlConfig.getConnectAddress(), DeviceInfo.Holder.get().clientId,
                    message) == null) {
                return -2;
            }
        } else {
            return -2;
        }
        return 0;
    }
}
