/*
 * Chooses the per-network address manager, Wi-Fi or mobile, and keeps the two managers consistent
 * when the network type changes. startConnect schedules the HeartbeatTimer when multiple addresses
 * are configured, and each heartbeat ends up in resetSession, which refreshes the current manager.
 * closeAll either tears everything down or restarts both managers, depending on hasMultipleXfr.
 * Controller records when the last heartbeat answer arrived.
 */
package com.igexin.push.connect;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.log.AppLog;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.util.PushEnvironmentChecker;

import java.util.List;

public class ConnectionManager {
    private static final String TAG = XorStringDecoder.decode("").intern() + ConnectionManager.class
            .getName();
    private static ConnectionManager instance;
    /**
     * The channel type recorded by the last getCurrentConnection call, seeded from the Wi-Fi state
     * when the instance is built.
     */
    private static int currentType;

    private ConnectionManager() {
        currentType =
                PushEnvironmentChecker.isWifiConnected() ? ConfigConstants.ChannelType.WIFI : ConfigConstants.ChannelType.MOBILE;
    }

    /**
     * If the chosen manager's type differs from the recorded one, all work on the other manager is
     * stopped; a chosen manager of type WIFI after MOBILE stops the mobile manager.
     */
    public final synchronized XfrManager getCurrentConnection() {
        XfrManager instance;
        if (PushEnvironmentChecker.isWifiConnected()) {
            instance = WifiXfrManager.getInstance();
        } else {
            instance = MobileXfrManager.getInstance();
        }
        int preType = instance.getChannelType();

        if (preType != currentType) {
            if (preType == ConfigConstants.ChannelType.WIFI) {
                MobileXfrManager.getInstance().stopAll();
            } else if (preType == ConfigConstants.ChannelType.MOBILE) {
                WifiXfrManager.getInstance().stopAll();
            }
        }
        currentType = preType;
        return instance;
    }

    public static synchronized ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    /**
     * Without multiple addresses, only a log line is written and no heartbeat is scheduled.
     */
    public static void startConnect() {
        if (!SDKUrlConfig.hasMultipleXfr()) {
            AppLog.log(TAG + XorStringDecoder.decode("").intern());
        } else {
            TaskExecutor.getInstance().execute(HeartbeatTimer.getInstance(), false, true);
        }
    }

    public final void resetSession() {
        if (!SDKUrlConfig.hasMultipleXfr()) {
            return;
        }
        try {
            // A Throwable here is logged rather than thrown, so the heartbeat run that calls this
            // still finishes.
            getCurrentConnection().refresh();
        } catch (Throwable t) {
            AppLog.log(TAG + XorStringDecoder.decode("").intern() + t.toString());
        }
    }

    public final XfrList getCache() {
        return getCurrentConnection().state;
    }

    /**
     * Without multiple addresses, this shuts down the check pool (single-address case), stops the
     * heartbeat, clears both address lists, releases both managers and resets the Wi-Fi saved
     * state. With multiple addresses, it resets, prepares and restarts instead. An error skips the
     * remaining steps of that branch.
     */
    public final void closeAll() {
        boolean sessionValid = SDKUrlConfig.hasMultipleXfr();
        String logMsg = XorStringDecoder.decode("").intern();
        if (!sessionValid) {
            if (SDKUrlConfig.getXfrAddress().length == 1 && AddressChecker.executor != null) {
                try {
                    AddressChecker.executor.shutdownNow();
                    AddressChecker.executor = null;
                } catch (Throwable ignored) {
                }
            }
            HeartbeatTimer.getInstance().stop();

            try {
                MobileXfrManager.getInstance().state.setAddresses((List) null);
                WifiXfrManager.getInstance().state.setAddresses((List) null);

                WifiXfrManager.getInstance().release();
                MobileXfrManager.getInstance().release();

                WifiXfrManager.getInstance().resetSaved();
            } catch (Throwable t) {
                AppLog.log(TAG + logMsg + t.toString());
            }
        } else {
            try {
                WifiXfrManager.getInstance().resetSaved();
                WifiXfrManager.getInstance().prepare();
                MobileXfrManager.getInstance().prepare();
                XfrManager connection = getCurrentConnection();
                if (connection != null) {
                    connection.startAll();
                }
            } catch (Throwable t) {
                AppLog.log(TAG + logMsg + t.toString());
            }
        }
    }

    // Keeps the time of the gateway's last heartbeat answer.
    public static final class Controller {
        private static final Controller INSTANCE = new Controller();
        /**
         * Volatile so that threads reading the time see the most recent heartbeat write.
         */
        public volatile long lastHeartbeat;

        public static Controller getInstance() {
            return INSTANCE;
        }

        public final void onHeartbeat() {
            this.lastHeartbeat = System.currentTimeMillis();
        }
    }
}
