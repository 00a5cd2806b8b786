/*
 * Plain static fields shared by the whole core, with no locking around the scalar values. Until
 * PushCore.start or other code sets them, they hold Java defaults: null strings, 0 numbers and
 * false flags. Only the four maps and executorReady are built for use from several threads.
 */
package com.igexin.push.core;

import android.content.Context;

import com.igexin.push.extension.mod.PushTaskBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

// Global state of the push core, filled by the start (PushCore) and the stored config (PushConfigStore).
public final class CoreState {
    public static final String TAG = "";
    /**
     * PushCore.start sets both context and appContext to the application Context. AppBroadcaster
     * checks context for null because it stays null before the start.
     */
    public static Context context;
    public static Context appContext;
    /**
     * The client id is read by DeviceInfo.refresh, by MessageSender for the payload and the
     * request key, and by PushController.restart. It is null until set.
     */
    public static String clientId;
    public static String savedClientId;
    public static String appId;
    public static String appKey;
    public static String appKeySuffix;
    public static String appSecret;
    public static String sdkVersion;
    public static String packageName;
    public static String channelCode;
    public static String brand;
    public static String userAgent;
    public static String extraInfo;
    public static String sessionId;
    public static String sessionKey;
    public static String token;
    public static String deviceToken;
    public static String deviceId;
    public static String deviceSalt;
    public static String deviceType;
    public static String regId;
    public static String cid;
    public static String lastCid;
    public static String secondaryToken;
    public static String pendingToken;
    public static String pendingSecret;
    public static String pendingAlias;
    public static String pendingAliasSet;
    public static String tagSet;
    public static String tagSetAdd;
    public static String connectionId;
    public static String cryptKey;
    public static String encryptionKey;
    public static String storageKey;
    public static String storeKey;
    public static String secret;
    public static String keySeed;
    public static String cachedKey;
    public static String cachedValue;
    public static String cachePath;
    public static String imageDir;
    public static String infoFilePath;
    public static String infoPrefix;
    public static String textFilePath;
    public static String textContent;
    public static String logPrefix;
    public static String primaryId;
    public static String secondaryId;
    public static String excludeRules;
    public static String packageNames;
    public static String processKeywords;
    public static String processName;
    public static String currentPackage;
    public static String currentTaskId;
    public static String extraData;
    public static String sendDate;
    public static String sourceToken;
    public static String localToken;
    public static String pendingValue;
    /**
     * CoreMaintenance.createRequestPacket copies this into every RequestPacket. setTimestamp is
     * its only setter here.
     */
    public static long timestamp;
    /**
     * Milliseconds. A value of 0 or less makes PushCore.getInterval fall back to 300000 ms.
     */
    public static long heartbeat;
    public static long lastPing;
    public static long pushTimestamp;
    public static long sessionTime;
    public static long sessionNumber;
    public static long maxVersion;
    /**
     * Wall-clock milliseconds of the last PONG that PushCore.dispatch handled.
     */
    public static long lastActiveTime;
    public static long reconnectDelay;
    public static long retryDelay;
    public static long pollInterval;
    public static long delayEndTime;
    public static long debugUntil;
    public static long nextCheckTime;
    public static long lastRunTime;
    public static long lastSendTime;
    public static long lastSentTime;
    public static long lastWriteTime;
    public static long lastBiUploadTime;
    public static long storedNumber;
    public static int appStatus;
    public static int connectionType;
    public static int sendCount;
    public static int failureCount;
    public static int retryCount;
    public static int feedbackCount;
    public static int screenState;
    public static boolean sdkEnabled;
    public static boolean pushEnabled;
    public static boolean pushOn;
    public static boolean serviceEnabled;
    public static boolean debugEnabled;
    /**
     * Together with networkConnected, this decides in CoreMaintenance.checkState whether to
     * reconnect.
     */
    public static boolean loggedIn;
    public static boolean connected;
    /**
     * CoreRuntime.setActive sets this flag and PushController.release clears it.
     */
    public static boolean running;
    public static boolean stopped;
    public static boolean offline;
    public static boolean deviceReady;
    /**
     * Read at start and again on every NETWORK_CHANGED event. networkAvailable is copied from it
     * only at start.
     */
    public static boolean networkConnected;
    public static boolean networkAvailable;
    public static boolean connectEnabled;
    public static boolean connectAllowed;
    public static boolean allowConnect;
    public static boolean connectionBlocked;
    public static boolean reconnectFlag;
    public static boolean sessionValid;
    public static boolean heartbeatScheduled;
    public static boolean networkCheckScheduled;
    /**
     * CoreRuntime.initLinkController sets this, and the shown code never resets it.
     */
    public static boolean coreStarted;
    public static byte[] generatedKey;
    public static byte[] xorMask;
    /**
     * Becomes true once the TaskExecutor has been initialised in PushCore.start.
     */
    public static final AtomicBoolean executorReady = new AtomicBoolean(false);
    /**
     * Keyed by PushMessageHandler.combine(taskId, messageId). CoreControl.handleTask fills it,
     * checkCondition reads it and stop clears it.
     */
    public static final Map<String, PushTaskBean> taskMap = new ConcurrentHashMap<>();
    public static final Map<String, Integer> notificationIdMap = new ConcurrentHashMap<>();
    public static final Map<String, Long> feedbackRecords = new ConcurrentHashMap<>();
    public static final Map<String, PushTaskBean> pendingTasks = new ConcurrentHashMap<>();

    private CoreState() {
    }

    public static void setTimestamp(long value) {
        timestamp = value;
    }
}
