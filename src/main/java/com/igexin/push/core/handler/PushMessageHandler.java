/*
 * Routes incoming wire messages to per-type Action handlers and reacts to connection-error and
 * disconnect events for the push gateway link. It also exposes static helpers that build JSON
 * payloads, wrap them in DataMessage or ControlMessage and send them through the link controller
 * held by CoreRuntime. Shared state lives mostly in CoreState static fields such as clientId,
 * retryDelay, the send counters and the running flag, while PushConfigStore setters persist
 * counters and dates. handleBundle turns an action string into bind, unbind, report, feedback,
 * config and binary-send branches, with per-second and per-day limits. The remaining helpers
 * handle intents, resend stored messages from MessageStore, start the heartbeat and network-check
 * tasks, and delete old log files.
 */
package com.igexin.push.core.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.assist.sdk.AssistPushManager;
import com.igexin.base.runtime.event.Channel;
import com.igexin.base.runtime.event.Event;
import com.igexin.log.AppLog;
import com.igexin.log.relay.LogServer;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.base.runtime.task.net.stream.ConnectEvent;
import com.igexin.net.stream.TransportManager;
import com.igexin.base.util.PreferenceStore;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.PeriodTask;
import com.igexin.push.config.PushConfig;
import com.igexin.push.config.TimeTask;
import com.igexin.push.connect.ConnectionManager;
import com.igexin.push.connect.XfrList;
import com.igexin.push.control.ControlCallback;
import com.igexin.push.control.GatewayLinkController;
import com.igexin.push.core.AppContext;
import com.igexin.push.core.CoreControl;
import com.igexin.push.core.CoreRuntime;
import com.igexin.push.core.CoreState;
import com.igexin.push.core.CoreUtils;
import com.igexin.push.core.MessageSender;
import com.igexin.push.core.PushController;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.filestore.FileConfigStore;
import com.igexin.push.core.handler2.HeartbeatAction;
import com.igexin.push.core.handler2.InitAction;
import com.igexin.push.core.handler.action.NetworkAction;
import com.igexin.push.core.handler2.SessionAction;
import com.igexin.push.core.handler2.StartupTask;
import com.igexin.push.core.handler2.StatusAction;
import com.igexin.push.core.handler.schedule.ScheduleAction;
import com.igexin.push.core.jsoncache.MessageStore;
import com.igexin.push.core.jsoncache.MessageUpdateTask;
import com.igexin.push.core.jsoncache.PushConfigStore;
import com.igexin.push.core.action.ClientInfo;
import com.igexin.push.core.bean.MessageRecord;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.protocol.codec.CodecState;
import com.igexin.push.protocol.event.ConnectErrorEvent;
import com.igexin.push.protocol.event.DisconnectEvent;
import com.igexin.push.protocol.packet.ConnectPacket;
import com.igexin.push.protocol.packet.ControlMessage;
import com.igexin.push.packet.DataMessage;
import com.igexin.push.packet.FlaggedMessage;
import com.igexin.push.packet.WireMessage;
import com.igexin.push.policy.packet.BasicMessage;
import com.igexin.push.protocol.packet.ReportPacket;
import com.igexin.push.protocol.packet.SessionPacket;
import com.igexin.push.packet.TokenPacket;
import com.igexin.push.task.TaskHolder;
import com.igexin.push.task.TimedTask;
import com.igexin.push.task.HeartbeatTask;
import com.igexin.push.task.NetworkCheckTask;
import com.igexin.push.util.CryptoHelper;
import com.igexin.push.util.DeviceInfo;
import com.igexin.push.util.DeviceInfoUtil;
import com.igexin.push.util.FileHelper;
import com.igexin.push.util.PrefsHelper;
import com.igexin.push.util.PushEnvironmentChecker;
import com.igexin.sdk.main.FeedbackImpl;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that serves as the message and event callback for the push core. onMessage dispatches
 * by WireMessage.type, and onEvent handles outbound messages and link failures. Everything else is
 * static and reads or writes CoreState directly, so those helpers work without the instance. The
 * exception is that handlers is only filled once getInstance has run.
 */
public class PushMessageHandler extends Action implements ControlCallback {
    /**
     * volatile is needed for the double-checked locking in getInstance, so that a thread reading a
     * non-null reference also sees a fully constructed object.
     */
    private static volatile PushMessageHandler instance;
    /**
     * The table is static but is built in the constructor, so it stays null until the first
     * getInstance call. The keys are WireMessage.type values.
     */
    private static SparseArray<Action> handlers;
    private static final String EMPTY = "";

    /**
     * Registers seven actions keyed by message type. A type with no entry still gets the
     * bookkeeping in onMessage but has no handler. Changing a key silently reroutes that message
     * type.
     */
    private PushMessageHandler() {
        handlers = new SparseArray<Action>();
        handlers.put(0, new HeartbeatAction());
        handlers.put(5, new StartupTask());
        handlers.put(37, new NetworkAction());
        handlers.put(9, new SessionAction());
        handlers.put(20, new InitAction());
        handlers.put(26, new ScheduleAction());
        handlers.put(97, new StatusAction());
    }

    private static boolean isSupported() {
        return false;
    }

    /**
     * The inner null check stops two threads that both saw null from each building an instance.
     * Without it, the constructor could also replace handlers a second time.
     */
    public static PushMessageHandler getInstance() {
        if (instance == null) {
            synchronized (PushMessageHandler.class) {
                if (instance == null) {
                    instance = new PushMessageHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public final boolean onMessage(WireMessage message2) {
        // A null message is the only case that returns false; every non-null message returns true,
        // whether or not a handler exists for it.
        if (message2 == null) {
            return false;
        }
        // SparseArray.get returns null for a type with no registered action. That null is
        // tolerated further down.
        Action handler = handlers.get(message2.type);
        // For these six packet classes, the class name is logged and passed to
        // TransportManager.processQueue, which looks up its queue by class name. Renaming or
        // moving a packet class changes that lookup.
        if (message2 instanceof ConnectPacket
                || message2 instanceof FlaggedMessage
                || message2 instanceof ReportPacket
                || message2 instanceof TokenPacket
                || message2 instanceof BasicMessage
                || message2 instanceof SessionPacket) {
            AppLog.log(XorStringDecoder.decode("").intern()
                    + message2.getClass().getName()
                    + XorStringDecoder.decode("").intern());
            TransportManager.getInstance().processQueue(message2.getClass().getName());
        }

        // A FlaggedMessage, ReportPacket or TokenPacket counts as proof that the link works, so
        // retryDelay drops to 0 and the connection cache is cleared. A retryDelay of 0 is one of
        // the cases in which scheduleDelayed schedules a network check.
        if (message2 instanceof FlaggedMessage
                || message2 instanceof ReportPacket
                || message2 instanceof TokenPacket) {
            CoreState.retryDelay = 0L;
            ConnectionManager.getInstance().getCache().clear();
        }
        // The handler runs after the bookkeeping above, so it already sees the cleared retryDelay
        // and cache.
        if (handler != null) {
            handler.onMessage(message2);
        }
        // Any non-null inbound message reschedules the heartbeat, whether or not a handler was
        // found. Incoming traffic therefore pushes the next heartbeat further out.
        HeartbeatTask.getInstance().scheduleNext();
        return true;
    }

    @Override
    public final boolean onEvent(Object eventData) {
        // linkController is set by initLinkController, which initTasks calls. Until then it is
        // null, and outbound messages are not sent here.
        GatewayLinkController linkController = CoreRuntime.Holder.getInstance().linkController;

        // An outbound WireMessage goes out through the static sendMessage only when a link
        // controller exists. Otherwise it is tested against the two event types below and, if it
        // matches neither, is dropped.
        if (eventData instanceof WireMessage && linkController != null) {
            GatewayLinkController.sendMessage((WireMessage) eventData);
        } else if (eventData instanceof ConnectErrorEvent) {
            // On a connect error, the cache is stopped, the core is put back to READY and the list
            // is reset, in that order, before anything else is notified.
            AppLog.log(XorStringDecoder.decode("").intern(), new Object[0]);
            ConnectionManager.getInstance().getCache().stop();
            XfrList xfrList = ConnectionManager.getInstance().getCache();
            PushCore core = PushCore.getInstance();
            core.setState(PushCore.State.READY);
            xfrList.reset();
            // Both branches only log; the path taken is the same whichever way
            // GatewayLinkController.isInvalid() answers.
            if (GatewayLinkController.isInvalid()) {
                AppLog.log(GatewayLinkController.tag + XorStringDecoder.decode("").intern());
            } else {
                AppLog.log(GatewayLinkController.tag + XorStringDecoder.decode("").intern());
            }
            // The executor's channel can be null, so the ConnectEvent post is skipped in that
            // case. Login state is reset afterwards in either case.
            Channel<Event> channel = TaskExecutor.getInstance().channel;
            if (channel != null) {
                channel.post(ConnectEvent.class);
            }
            GatewayLinkController.resetLoginState(false);
        } else if (eventData instanceof DisconnectEvent) {
            // On disconnect, the running flag is checked before release, so PushController.release
            // runs once for each period in which the core was marked running.
            AppLog.log(XorStringDecoder.decode("").intern(), new Object[0]);
            if (CoreState.running) {
                CoreState.running = false;
                AppLog.log(XorStringDecoder.decode("").intern(), new Object[0]);
                PushController.getInstance().release();
            }
            // Resets the codec's current type so that decoding starts fresh on the next
            // connection.
            CodecState.currentType = -1;
            // When offline, the disconnect is only logged and written to LogServer, with no
            // reconnect attempt. Otherwise the heartbeat is refreshed only if CryptoHelper is
            // initialized and allowConnect is set; each failing condition just logs.
            if (CoreState.offline) {
                AppLog.log(GatewayLinkController.tag + XorStringDecoder.decode("").intern());
                LogServer.getInstance().write(XorStringDecoder.decode("").intern());
            } else {
                if (CryptoHelper.isInitialized()) {
                    if (CoreState.allowConnect) {
                        GatewayLinkController.refreshHeartbeat();
                    } else {
                        AppLog.log(GatewayLinkController.tag + XorStringDecoder.decode("").intern());
                    }
                } else {
                    AppLog.log(GatewayLinkController.tag + XorStringDecoder.decode("").intern());
                }
            }
        }
        // onEvent returns false for every event type, including those it handled.
        return false;
    }

    /**
     * Empty lifecycle hooks required by Action. The instance holds no resources to start or stop.
     */
    @Override
    public final void onStart() {
    }

    /**
     * Nothing to release: all working state is in CoreState and the singletons it calls.
     */
    @Override
    public final void onStop() {
    }

    /**
     * Limits client-info reports using a 24-hour window that starts at CoreState.lastPing. Once
     * more than 86,400,000 ms have passed, the counter returns to 0 and lastPing to now. For
     * example, with lastPing at 0, the reset happens at 86,400,001 ms but not at exactly
     * 86,400,000. The counter is read from CoreState but written through PushConfigStore, so the
     * cap depends on the store keeping the two in step.
     */
    public final void reportClientInfo() {
        try {
            if (System.currentTimeMillis() - CoreState.lastPing - 86400000L > 0L) {
                PushConfigStore.getInstance().setAppStatus(0);
                PushConfigStore.getInstance().setLastPing(System.currentTimeMillis());
            }

            // At most a few client info reports per day
            if (CoreState.appStatus <= 5) {
                // The counter is raised before the task is queued, so a report that later fails
                // inside the task still uses up one slot in the window.
                PushConfigStore.getInstance().setAppStatus(CoreState.appStatus + 1);
                TaskExecutor.getInstance().execute(new TimedTask() {
                    private boolean firstRun = true;

                    @Override
                    public final void run() {
                        // DeviceInfo's cached value is refreshed before ClientInfo is constructed,
                        // so the report does not carry a value left over from an earlier run.
                        DeviceInfo.refreshCachedValue();
                        try {
                            ClientInfo clientInfo = new ClientInfo();
                            // The single timestamp is reused as the MessageRecord id and time, the
                            // envelope's time field and the message sequence. This ties the stored
                            // copy to the message that was sent.
                            long timestamp = clientInfo.timestamp;
                            JSONObject jSONObject = new JSONObject();
                            // Each nullable ClientInfo field is replaced with an empty string.
                            // org.json's put drops the key when the value is null, so without this
                            // the key would be missing rather than empty.
                            jSONObject.put(XorStringDecoder.decode("").intern(),
                                    clientInfo.sdkVersion == null ? "" : clientInfo.sdkVersion);
                            jSONObject.put(XorStringDecoder.decode("").intern(),
                                    clientInfo.appId == null ? "" : clientInfo.appId);
                            jSONObject.put(XorStringDecoder.decode("").intern(),
                                    clientInfo.clientId == null ? "" : clientInfo.clientId);
                            jSONObject.put(XorStringDecoder.decode("").intern(),
                                    clientInfo.sessionId == null ? "" : clientInfo.sessionId);
                            jSONObject.put(XorStringDecoder.decode("").intern(),
                                    clientInfo.imei == null ? "" : clientInfo.imei);
                            jSONObject.put(XorStringDecoder.decode("").intern(),
                                    clientInfo.appKey == null ? "" : clientInfo.appKey);
                            jSONObject.put(XorStringDecoder.decode("").intern(),
                                    XorStringDecoder.decode("").intern());
                            jSONObject.put(XorStringDecoder.decode("").intern(),
                                    clientInfo.model == null ? "" : clientInfo.model);
                            jSONObject.put(XorStringDecoder.decode("").intern(),
                                    XorStringDecoder.decode("").intern()
                                    + (clientInfo.packageName == null ? "" : clientInfo.packageName));
                            jSONObject.put(XorStringDecoder.decode("").intern(),
                                    clientInfo.channelCode == null ? "" : clientInfo.channelCode);
                            jSONObject.put(XorStringDecoder.decode("").intern(),
                                    clientInfo.brand == null ? "" : clientInfo.brand);
                            jSONObject.put(XorStringDecoder.decode("").intern(),
                                    clientInfo.osVersion == null ? "" : clientInfo.osVersion);
                            jSONObject.put(XorStringDecoder.decode("").intern(),
                                    clientInfo.appName == null ? "" : clientInfo.appName);
                            // These two values go in without a null guard. If either is null,
                            // org.json leaves that key out of the report.
                            jSONObject.put(XorStringDecoder.decode("").intern(), DeviceInfo.getGaid());
                            jSONObject.put(XorStringDecoder.decode("").intern(), DeviceInfo.getMacAddress());
                            jSONObject.put(XorStringDecoder.decode("").intern(),
                                    TextUtils.isEmpty(clientInfo.userAgent) ? "" : clientInfo.userAgent);
                            jSONObject.put(XorStringDecoder.decode("").intern(),
                                    CoreState.deviceId == null ? "" : CoreState.deviceId);
                            // The service class name is added only when it differs from
                            // CoreUtils.DEFAULT_NAME, so reports from the default service do not
                            // carry that key.
                            String serviceClazz = AppContext.SystemInfoHelper.getInstance()
                                    .getServiceClass(CoreState.context).getName();
                            if (!CoreUtils.DEFAULT_NAME.equals(serviceClazz)) {
                                jSONObject.put(XorStringDecoder.decode("").intern(), serviceClazz);
                            }
                            AppContext.SystemInfoHelper.getInstance();
                            String appName = AppContext.getAppLabel(CoreState.context);
                            jSONObject.put(XorStringDecoder.decode("").intern(), appName);
                            // Whether notifications are enabled is sent as 1 or 0 rather than as a
                            // JSON boolean.
                            jSONObject.put(XorStringDecoder.decode("").intern(),
                                    PushEnvironmentChecker.areNotificationsEnabled(CoreState.context) ? 1 : 0);
                            // The secret is decoded with an empty default, then replaceAll strips
                            // every match of a regular expression, because String.replaceAll
                            // treats its first argument as a regex.
                            jSONObject.put(XorStringDecoder.decode("").intern(),
                                    PreferenceStore.decodeString(CoreState.secret, "")
                                    .replaceAll(XorStringDecoder.decode("").intern(), ""));
                            // The outer envelope holds one fixed field, the timestamp as a string,
                            // and the client-info object nested under a third key.
                            JSONObject jSONObject2 = new JSONObject();
                            jSONObject2.put(XorStringDecoder.decode("").intern(),
                                    XorStringDecoder.decode("").intern());
                            jSONObject2.put(XorStringDecoder.decode("").intern(),
                                    String.valueOf(clientInfo.timestamp));
                            jSONObject2.put(XorStringDecoder.decode("").intern(), jSONObject);
                            String jSONObjectString = jSONObject2.toString();
                            AppLog.log(XorStringDecoder.decode("").intern().concat(String.valueOf(jSONObjectString)));
                            // getInstance can return null here, and then the report is sent
                            // without a stored copy. When the store exists, the record is saved
                            // with type 5 before sending, which lets resendCached retry it later.
                            MessageStore myGetInstance = MessageStore.getInstance();
                            if (myGetInstance != null) {
                                myGetInstance.addMessage(new MessageRecord(timestamp,
                                        jSONObjectString, (byte) 5, timestamp));
                            }
                            // Flag 128 is used on every outbound data message in this class. The
                            // sequence is the millisecond timestamp cast to int, which keeps the
                            // low 32 bits, so 1,700,000,000,000 becomes -807,049,216.
                            DataMessage buildMessage = new DataMessage();
                            buildMessage.flags = 128;
                            buildMessage.sequence = (int) timestamp;
                            buildMessage.topic = XorStringDecoder.decode("").intern();
                            buildMessage.payload = jSONObjectString;
                            buildMessage.text = CoreState.clientId;
                            CoreRuntime.Holder.getInstance()
                                    .linkController
                                    .sendRequest(XorStringDecoder.decode("").intern() + CoreState.clientId,
                                            buildMessage, false);
                            // When cachedKey and cachedValue no longer match according to
                            // PreferenceStore.matches, cachedValue is persisted as the secondary
                            // token.
                            if (!PreferenceStore.matches(CoreState.cachedKey, CoreState.cachedValue)) {
                                PushConfigStore.getInstance().setSecondaryToken(CoreState.cachedValue);
                            }
                        } catch (Throwable th) {
                        }
                    }
                }, false, true);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Handles the start intent. It marks the runtime inactive, stores the optional extra in
     * CoreState.extraData (empty when absent) and restarts the controller if it is running.
     * reconnectFlag ends up true only when that restart happened. The cache-file step that follows
     * is skipped if PrefsHelper refuses or cachePath is not set.
     */
    public static void handleIntent(Intent intent) {
        AppLog.log(XorStringDecoder.decode("").intern(), new Object[0]);
        if (intent == null) {
            return;
        }
        CoreRuntime.Holder.getInstance().setActive(false);
        String extraKey = XorStringDecoder.decode("").intern();
        String extra = "";
        if (intent.hasExtra(extraKey)) {
            extra = intent.getStringExtra(extraKey);
        }
        CoreState.extraData = extra;
        CoreState.reconnectFlag = false;
        if (CoreState.running) {
            PushController.getInstance().restart();
            CoreState.reconnectFlag = true;
        }
        if (!PrefsHelper.isAllowed(CoreState.context)) {
            return;
        }
        if (CoreState.cachePath == null) {
            return;
        }
        // The cache file records the service class. A non-default class name is encoded and
        // written to cachePath, while the default class causes the file to be deleted. Readers of
        // that file can therefore treat a missing file as "default service".
        String serviceClazz = AppContext.SystemInfoHelper
                .getInstance().getServiceClass(CoreState.context).getName();
        if (!CoreUtils.DEFAULT_NAME.equals(serviceClazz)) {
            byte[] encodeBytes = PreferenceStore.encodeBytes(serviceClazz.getBytes());
            // If encodeBytes returns null, nothing is written, and an existing file keeps its
            // previous contents.
            if (encodeBytes == null) {
                return;
            }
            FileHelper.writeBytes(encodeBytes, CoreState.cachePath, false);
        } else {
            // File.delete returns false when the file does not exist, so the log line appears only
            // when a file was actually removed.
            if (new File(CoreState.cachePath).delete()) {
                AppLog.log(XorStringDecoder.decode("").intern() + CoreState.cachePath
                        + XorStringDecoder.decode("").intern());
            }
        }
    }

    /**
     * Joins the two strings with a fixed separator. Because Java string concatenation is used, a
     * null argument appears as the text "null".
     */
    public static String combine(String str, String str2) {
        return str + XorStringDecoder.decode("").intern() + str2;
    }

    /**
     * Resends at most one stored message per call. A record is skipped and logged once retryCount
     * reaches PushConfig.maxRetry - 1: with maxRetry 3, counts 0 and 1 are resent and 2 is not. A
     * record is also skipped while fewer than 20,000 ms have passed since lastTime: a lastTime of
     * 100,000 becomes due at 120,000.
     */
    public static void resendCached() {
        String decode2 = XorStringDecoder.decode("").intern();
        try {
            for (MessageRecord peacemakerMessage : MessageStore.getInstance().messages) {
                if (peacemakerMessage.retryCount >= PushConfig.maxRetry - 1) {
                    AppLog.log(XorStringDecoder.decode("").intern() + peacemakerMessage.retryCount
                            + XorStringDecoder.decode("").intern() + peacemakerMessage.id);
                } else if (peacemakerMessage.lastTime + 20000L <= System.currentTimeMillis()) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // The stored content must be JSON. When it contains the key held in decode2,
                    // that value is Base64-decoded with flag 0 into the message's extra bytes.
                    JSONObject jSONObject = new JSONObject(peacemakerMessage.content);
                    DataMessage dataMessage = new DataMessage();
                    dataMessage.flags = 128;
                    dataMessage.sequence = (int) currentTimeMillis;
                    dataMessage.topic = XorStringDecoder.decode("").intern();
                    if (jSONObject.has(decode2)) {
                        dataMessage.extra = Base64.decode(jSONObject.optString(decode2).getBytes(), 0);
                        jSONObject.remove(decode2);
                    }
                    // The payload is the stored content string exactly as it was saved, and the
                    // sequence comes from the time of this resend, not from the original send.
                    dataMessage.payload = peacemakerMessage.content;
                    dataMessage.text = CoreState.clientId;
                    AppLog.log(XorStringDecoder.decode("").intern() + peacemakerMessage.content);
                    // Record the resend on the stored copy before sending again
                    MessageStore store = MessageStore.getInstance();
                    long id = peacemakerMessage.id;
                    long resendTime = System.currentTimeMillis();
                    // If no stored copy is found by id, the message is still sent, but its retry
                    // count and time do not change, so it can be picked again on the next call.
                    MessageRecord stored = store.findById(id);
                    if (stored != null) {
                        stored.lastTime = resendTime;
                        stored.retryCount++;
                        // The updated counters are written back to storage asynchronously through
                        // MessageUpdateTask, while the in-memory record is already updated before
                        // the send.
                        TaskExecutor.getInstance().execute(
                                new MessageUpdateTask(store, MessageStore.toContentValues(stored), id), true, true);
                    }
                    CoreRuntime.Holder.getInstance().linkController.sendRequest(
                            XorStringDecoder.decode("").intern() + CoreState.clientId, dataMessage, false);
                    // Returning after the first send limits each call to one resend. Any other
                    // records that are due wait for later calls.
                    return;
                }
            }
        } catch (Throwable th) {
            AppLog.log(XorStringDecoder.decode("").intern() + th.toString());
        }
    }

    private static void forwardToCore(String pkg, String string, String string1, String string2) {
        PushController.getInstance().forward(pkg, string, string1, string2);
    }

    /**
     * Delegates the check to CoreControl and returns its result unchanged.
     */
    public static boolean checkCondition(String string, String string1, String string2) {
        return CoreControl.getInstance().checkCondition(string, string1, string2);
    }

    private static boolean handleTask(JSONObject jSONObject, PushTaskBean pushTaskBean) {
        return CoreControl.getInstance().handleTask(jSONObject, pushTaskBean);
    }

    /**
     * Sends a two-field JSON heartbeat with the current time as a string. Unlike reportClientInfo,
     * it stores no MessageRecord, so a lost heartbeat is never resent by resendCached.
     */
    public static void sendHeartbeat() {
        long currentTimeMillis = System.currentTimeMillis();
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            jSONObject.put(XorStringDecoder.decode("").intern(), String.valueOf(currentTimeMillis));
        } catch (JSONException e) {
        }
        String jSONObject2 = jSONObject.toString();
        DataMessage dataMessage = new DataMessage();
        dataMessage.flags = 128;
        // Uses the same int truncation of the millisecond time as the other sends, so the sequence
        // can be negative.
        dataMessage.sequence = (int) currentTimeMillis;
        dataMessage.topic = XorStringDecoder.decode("").intern();
        dataMessage.payload = jSONObject2;
        dataMessage.text = CoreState.clientId;
        CoreRuntime.Holder.getInstance()
                .linkController
                .sendRequest(XorStringDecoder.decode("").intern() + CoreState.clientId, dataMessage, false);
        AppLog.log(XorStringDecoder.decode("").intern(), new Object[0]);
    }

    /**
     * Sends the given string as the second field of a ControlMessage. If the string is null,
     * org.json drops that key and only the fixed field is sent. No copy is stored for resending.
     */
    public static void sendReport(final String string) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            jSONObject.put(XorStringDecoder.decode("").intern(), string);
        } catch (JSONException e) {
        }
        String jSONObject2 = jSONObject.toString();
        DataMessage controlMessage = new ControlMessage();
        controlMessage.flags = 128;
        controlMessage.sequence = (int) System.currentTimeMillis();
        controlMessage.topic = XorStringDecoder.decode("").intern();
        controlMessage.payload = jSONObject2;
        controlMessage.text = CoreState.clientId;
        CoreRuntime.Holder.getInstance().linkController.sendRequest(
                XorStringDecoder.decode("").intern() + CoreState.clientId, controlMessage, false);
    }

    /**
     * Sends an empty BasicMessage with the third argument set to true and returns sendRequest's
     * int result. It needs linkController to have been created by initTasks; otherwise the call
     * fails with a NullPointerException.
     */
    public static int sendQuery() {
        AppLog.log(XorStringDecoder.decode("").intern(), new Object[0]);
        return CoreRuntime.Holder.getInstance()
                .linkController
                .sendRequest(XorStringDecoder.decode("").intern() + CoreState.clientId,
                        new BasicMessage(), true);
    }

    /**
     * Runs an API request described by a Bundle. MessageSender.init runs first, and then the
     * action string picks a branch. The bundle must not be null. An empty or unrecognised action,
     * which leaves index at -1, does nothing after the log line.
     */
    public static void handleBundle(final Bundle bundle) {
        MessageSender.init();
        String actionKey = XorStringDecoder.decode("").intern();
        String string0 = bundle.getString(actionKey);
        AppLog.log(XorStringDecoder.decode("").intern().concat(String.valueOf(string0)));
        if (!TextUtils.isEmpty(string0)) {
            // Map the action name to its branch below
            int index = -1;
            if (string0.equals(XorStringDecoder.decode("").intern())) {
                index = 0;
            } else if (string0.equals(XorStringDecoder.decode("").intern())) {
                index = 1;
            } else if (string0.equals(XorStringDecoder.decode("").intern())) {
                index = 2;
            } else if (string0.equals(XorStringDecoder.decode("").intern())) {
                index = 3;
            } else if (string0.equals(XorStringDecoder.decode("").intern())) {
                index = 4;
            } else if (string0.equals(XorStringDecoder.decode("").intern())) {
                index = 5;
            } else if (string0.equals(XorStringDecoder.decode("").intern())) {
                index = 6;
            } else if (string0.equals(XorStringDecoder.decode("").intern())) {
                index = 7;
            } else if (string0.equals(XorStringDecoder.decode("").intern())) {
                index = 8;
            } else if (string0.equals(XorStringDecoder.decode("").intern())) {
                index = 9;
            } else if (string0.equals(XorStringDecoder.decode("").intern())) {
                index = 10;
            }
            // These keys and codes are shared by several branches, so they are fetched once before
            // the switch instead of in each case.
            String clientIdKey = XorStringDecoder.decode("").intern();
            String timestampKey = XorStringDecoder.decode("").intern();
            String limitCode = XorStringDecoder.decode("").intern();
            String limitSuffix = XorStringDecoder.decode("").intern();
            String errorPrefix = XorStringDecoder.decode("").intern();
            String datePattern = XorStringDecoder.decode("").intern();
            String noClientCode = XorStringDecoder.decode("").intern();
            String pushKey = XorStringDecoder.decode("").intern();
            String valueKey = XorStringDecoder.decode("").intern();
            String noClientSuffix = XorStringDecoder.decode("").intern();
            String taskIdKey = XorStringDecoder.decode("").intern();
            String serialKey = XorStringDecoder.decode("").intern();
            switch (index) {
                case 0: {
                    // Bind request. Without a client id, the failure is logged and reported back
                    // with noClientCode. Otherwise the request must come more than 1000 ms after
                    // CoreState.lastSendTime and stay under 100 requests per calendar day. The
                    // unbind branch uses the same two counters, so binds and unbinds share one
                    // per-second and per-day budget.
                    String value = bundle.getString(valueKey);
                    String serial = bundle.getString(serialKey);
                    AppLog.log(XorStringDecoder.decode("").intern(), new Object[0]);
                    String writePrefix = XorStringDecoder.decode("").intern();
                    if (TextUtils.isEmpty(CoreState.clientId)) {
                        LogServer.getInstance().write(writePrefix + value + noClientSuffix);
                        PushController.getInstance().sendBindResult(serial, noClientCode);
                        return;
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - CoreState.lastSendTime > 1000L) {
                        // The day is the current time formatted with datePattern in the default
                        // locale. When it differs from the stored sendDate, the date is replaced
                        // and the count starts again at 0.
                        String today = new SimpleDateFormat(datePattern, Locale.getDefault())
                                .format(new Date(currentTimeMillis));
                        if (!today.equals(CoreState.sendDate)) {
                            PushConfigStore.getInstance().setSendDate(today);
                            PushConfigStore.getInstance().setSendCount(0);
                        }
                        AppLog.log(XorStringDecoder.decode("").intern() + CoreState.sendCount);
                        // The count is checked before it is incremented. With sendCount at 99 the
                        // request passes and the count becomes 100, and the next request that day
                        // is refused with limitCode.
                        if (CoreState.sendCount < 100) {
                            AppLog.log(XorStringDecoder.decode("").intern(), new Object[0]);
                            // lastSendTime is updated only when a request is accepted. Refused
                            // requests do not push back the next allowed time.
                            CoreState.lastSendTime = currentTimeMillis;
                            PushConfigStore.getInstance().setSendCount(CoreState.sendCount + 1);
                            MessageSender.bindOrUnbind(value, serial, false, true);
                            return;
                        }
                        AppLog.log(XorStringDecoder.decode("").intern(), new Object[0]);
                        LogServer.getInstance().write(writePrefix + value + limitSuffix);
                        PushController.getInstance().sendBindResult(serial, limitCode);
                        return;
                    }
                    // A request within 1000 ms of the last accepted one is only logged. Unlike the
                    // other refusals, no bind result is sent back to the caller.
                    AppLog.log(XorStringDecoder.decode("").intern(), new Object[0]);
                    break;
                }
                case 1: {
                    // Bundle.getInt returns 0 when the key is absent, so a missing value is passed
                    // on as 0.
                    DeviceInfoUtil.updateCount(bundle.getInt(XorStringDecoder.decode("").intern()), true);
                    break;
                }
                case 2: {
                    // Report request, active only when PushConfig.reportEnabled is set; when it is
                    // off, the case breaks and does nothing.
                    if (PushConfig.reportEnabled) {
                        String taskKey = XorStringDecoder.decode("").intern();
                        String string6 = bundle.getString(taskKey);
                        String string7 = bundle.getString(serialKey);
                        if (TextUtils.isEmpty(CoreState.clientId)) {
                            LogServer.getInstance().write(XorStringDecoder.decode("").intern() + string6 + noClientSuffix);
                            PushController.getInstance().sendTo(string7, XorStringDecoder.decode("").intern());
                            return;
                        }
                        // The JSON is built inside its own try. A failing put, such as a null task
                        // string reaching URLEncoder.encode, skips the remaining fields, but the
                        // partial object is still stored and sent.
                        try {
                            long currentTimeMillis5 = System.currentTimeMillis();
                            JSONObject jSONObject5 = new JSONObject();
                            try {
                                jSONObject5.put(actionKey, XorStringDecoder.decode("").intern());
                                jSONObject5.put(timestampKey, String.valueOf(currentTimeMillis5));
                                jSONObject5.put(clientIdKey, CoreState.clientId);
                                jSONObject5.put(XorStringDecoder.decode("").intern(), CoreState.appId);
                                jSONObject5.put(taskKey, URLEncoder.encode(string6, XorStringDecoder.decode("").intern()));
                                jSONObject5.put(serialKey, string7);
                            } catch (Exception e6) {
                            }
                            String string8 = jSONObject5.toString();
                            // While the core is not running, the record is stored with 0 instead
                            // of the current time as its last field.
                            long timeStamp = CoreState.running ? currentTimeMillis5 : 0L;
                            MessageStore.getInstance()
                                    .addMessage(new MessageRecord(currentTimeMillis5, string8, (byte) 2, timeStamp));
                            // Unlike the other sends, this ControlMessage gets no sequence or text
                            // before sendRequest.
                            DataMessage controlMessage4 = new ControlMessage();
                            controlMessage4.flags = 128;
                            controlMessage4.topic = XorStringDecoder.decode("").intern();
                            controlMessage4.payload = string8;
                            CoreRuntime.Holder.getInstance().linkController.sendRequest(
                                    XorStringDecoder.decode("").intern() + CoreState.clientId, controlMessage4, false);
                            AppLog.log(XorStringDecoder.decode("").intern());
                        } catch (Exception e5) {
                        }
                        return;
                    }
                    break;
                }
                case 3: {
                    // Unbind request, following the same pattern as the bind branch: a client-id
                    // check, the 1000 ms spacing and the daily limit of 100 shared with binds. The
                    // boolean read from the bundle is passed through to bindOrUnbind as its fourth
                    // argument.
                    String value = bundle.getString(valueKey);
                    String serial = bundle.getString(serialKey);
                    boolean flag = bundle.getBoolean(XorStringDecoder.decode("").intern());
                    AppLog.log(XorStringDecoder.decode("").intern(), new Object[0]);
                    String writePrefix = XorStringDecoder.decode("").intern();
                    if (TextUtils.isEmpty(CoreState.clientId)) {
                        LogServer.getInstance().write(writePrefix + value + noClientSuffix);
                        PushController.getInstance().sendUnbindResult(serial, noClientCode);
                        return;
                    }
                    if (!flag || !TextUtils.isEmpty(CoreState.clientId)) {
                        long currentTimeMillis = System.currentTimeMillis();
                        if (currentTimeMillis - CoreState.lastSendTime > 1000L) {
                            String today = new SimpleDateFormat(datePattern, Locale.getDefault())
                                    .format(new Date(currentTimeMillis));
                            if (!today.equals(CoreState.sendDate)) {
                                PushConfigStore.getInstance().setSendDate(today);
                                PushConfigStore.getInstance().setSendCount(0);
                            }
                            if (CoreState.sendCount < 100) {
                                AppLog.log(XorStringDecoder.decode("").intern(), new Object[0]);
                                CoreState.lastSendTime = currentTimeMillis;
                                PushConfigStore.getInstance().setSendCount(CoreState.sendCount + 1);
                                MessageSender.bindOrUnbind(value, serial, true, flag);
                                return;
                            }
                            AppLog.log(XorStringDecoder.decode("").intern(), new Object[0]);
                            LogServer.getInstance().write(writePrefix + value + limitSuffix);
                            PushController.getInstance().sendUnbindResult(serial, limitCode);
                            return;
                        }
                        // Too soon after the last accepted request: the event is only logged, and
                        // no result is sent back.
                        AppLog.log(XorStringDecoder.decode("").intern(), new Object[0]);
                    }
                    return;
                }
                case 4: {
                    // Turns push off. Only when a context exists is the flag persisted as false
                    // under pushKey, pushEnabled and reconnectFlag cleared, and the link
                    // disconnected. AssistPushManager.turnOffPush is called either way, even with
                    // a null context.
                    CoreRuntime runtime = CoreRuntime.Holder.getInstance();
                    if (CoreState.context != null) {
                        FileConfigStore.getInstance().putValue(pushKey, Boolean.FALSE);
                        CoreState.pushEnabled = false;
                        CoreState.reconnectFlag = false;
                        runtime.linkController.disconnect();
                    }
                    AssistPushManager.getInstance().turnOffPush(CoreState.context);
                    return;
                }
                case 5: {
                    // Feedback request given as a URI. Both its host and its pushKey query
                    // parameter must be non-empty, feedback must be enabled in PushConfig, and the
                    // host must pass PushEnvironmentChecker.matchesIncludedSubstring. Each failed
                    // condition is logged and ends the branch.
                    String string5 = bundle.getString(XorStringDecoder.decode("").intern());
                    if (!TextUtils.isEmpty(string5)) {
                        try {
                            Uri parse = Uri.parse(string5);
                            String host2 = parse.getHost();
                            String queryParameter = parse.getQueryParameter(pushKey);
                            if (!TextUtils.isEmpty(host2) && !TextUtils.isEmpty(queryParameter)) {
                                if (!PushConfig.feedbackEnabled) {
                                    AppLog.log(XorStringDecoder.decode("").intern());
                                    return;
                                }
                                if (!PushEnvironmentChecker.matchesIncludedSubstring(host2)) {
                                    AppLog.log(XorStringDecoder.decode("").intern());
                                    return;
                                }
                                AppLog.log(XorStringDecoder.decode("").intern());
                                // The bean takes a fixed task id, the message id from the URI
                                // query and the current appId before it goes to FeedbackImpl.
                                PushTaskBean pushTaskBean2 = new PushTaskBean();
                                pushTaskBean2.setTaskId(XorStringDecoder.decode("").intern());
                                pushTaskBean2.setMessageId(queryParameter);
                                pushTaskBean2.setAppid(CoreState.appId);
                                FeedbackImpl.getInstance().feedbackMessageAction(pushTaskBean2,
                                        XorStringDecoder.decode("").intern());
                                return;
                            }
                            AppLog.log(XorStringDecoder.decode("").intern() + string5
                                    + XorStringDecoder.decode("").intern());
                            return;
                        } catch (Exception e4) {
                            AppLog.log(errorPrefix + e4.toString());
                            return;
                        }
                    }
                    return;
                }
                case 6: {
                    if (PushConfig.silentEnabled) {
                        // Both quiet-hour values default to 0 when absent. The same pair goes to
                        // MessageSender and AssistPushManager. The getPackageName call requires
                        // CoreState.context to be set.
                        int int4 = bundle.getInt(XorStringDecoder.decode("").intern(), 0);
                        int int5 = bundle.getInt(XorStringDecoder.decode("").intern(), 0);
                        CoreState.context.getPackageName();
                        MessageSender.setQuietHours(int4, int5);
                        AssistPushManager.getInstance().setSilentTime(CoreState.context, int4, int5);
                        return;
                    }
                    break;
                }
                case 7: {
                    if (PushConfig.timeEnabled) {
                        int int5 = bundle.getInt(XorStringDecoder.decode("").intern(), 0);
                        CoreState.context.getPackageName();
                        // The new value is placed in PushConfig before TimeTask is queued, so the
                        // task runs against the updated field.
                        PushConfig.timeValue = int5;
                        ConfigManager configManager2 = ConfigManager.getInstance();
                        TaskExecutor.getInstance().execute(new TimeTask(configManager2), false, true);
                        return;
                    }
                    break;
                }
                case 8: {
                    AppLog.log(XorStringDecoder.decode("").intern(), new Object[0]);
                    // Binary send. The bytes travel twice: raw in the message's extra field and
                    // Base64-encoded inside the JSON payload. A copy of type 6 is stored before
                    // sending. Here only a null client id is rejected, so an empty one still
                    // passes.
                    if (PushConfig.binaryEnabled) {
                        String string3 = bundle.getString(taskIdKey);
                        String dataKey = XorStringDecoder.decode("").intern();
                        byte[] byteArray2 = bundle.getByteArray(dataKey);
                        AppLog.log(XorStringDecoder.decode("").intern() + string3
                                + XorStringDecoder.decode("").intern());
                        if (CoreState.clientId != null) {
                            JSONObject jSONObject3 = new JSONObject();
                            long currentTimeMillis3 = System.currentTimeMillis();
                            try {
                                jSONObject3.put(actionKey, XorStringDecoder.decode("").intern());
                                jSONObject3.put(timestampKey, String.valueOf(currentTimeMillis3));
                                jSONObject3.put(clientIdKey, CoreState.clientId);
                                jSONObject3.put(XorStringDecoder.decode("").intern(), CoreState.appId);
                                jSONObject3.put(taskIdKey, string3);
                                // Base64.encodeToString throws on a null array. A bundle without
                                // data therefore ends in the Throwable handler, which logs the
                                // error and sends nothing.
                                jSONObject3.put(dataKey, Base64.encodeToString(byteArray2, 0));
                                String string4 = jSONObject3.toString();
                                MessageStore.getInstance()
                                        .addMessage(new MessageRecord(currentTimeMillis3, string4, (byte) 6, currentTimeMillis3));
                                DataMessage dataMessage2 = new DataMessage();
                                dataMessage2.flags = 128;
                                dataMessage2.sequence = (int) currentTimeMillis3;
                                dataMessage2.topic = CoreState.clientId;
                                dataMessage2.payload = string4;
                                dataMessage2.extra = byteArray2;
                                dataMessage2.text = CoreState.clientId;
                                CoreRuntime.Holder.getInstance()
                                        .linkController.sendRequest(
                                                XorStringDecoder.decode("").intern() + CoreState.clientId, dataMessage2, false);
                                // The full JSON is logged only for task ids that start with the
                                // prefix returned by XorStringDecoder.
                                if (string3 != null && string3.startsWith(XorStringDecoder.decode("").intern())) {
                                    AppLog.log(XorStringDecoder.decode("").intern().concat(String.valueOf(string4)));
                                }
                                return;
                            } catch (Throwable th2) {
                                AppLog.log(errorPrefix + th2.toString());
                                return;
                            }
                        }
                        return;
                    }
                    break;
                }
                case 9: {
                    if (PushConfig.periodEnabled) {
                        int int6 = bundle.getInt(XorStringDecoder.decode("").intern(), 0);
                        CoreState.context.getPackageName();
                        // The period value goes into PushConfig before PeriodTask is queued. While
                        // the core is running, a query is sent at most once every 5000 ms, using
                        // CoreState.lastRunTime as the clock.
                        PushConfig.periodValue = int6;
                        ConfigManager configManager3 = ConfigManager.getInstance();
                        TaskExecutor.getInstance().execute(new PeriodTask(configManager3), false, true);
                        if (CoreState.running) {
                            AppLog.log(XorStringDecoder.decode("").intern(), new Object[0]);
                            if (System.currentTimeMillis() - CoreState.lastRunTime > 5000L) {
                                CoreState.lastRunTime = System.currentTimeMillis();
                                // getInstance creates the singleton and its handler table if they
                                // do not yet exist, before the static sendQuery runs.
                                getInstance();
                                sendQuery();
                            }
                        }
                        return;
                    }
                    break;
                }
                case 10: {
                    // Ack feedback is limited by PushConfig.ackEnabled and a lifetime counter.
                    // Counts 0 through 200 pass, so at most 201 distinct feedbacks are sent.
                    if (PushConfig.ackEnabled && CoreState.feedbackCount <= 200) {
                        String string10 = bundle.getString(taskIdKey);
                        String string9 = bundle.getString(XorStringDecoder.decode("").intern());
                        String string11 = bundle.getString(XorStringDecoder.decode("").intern());
                        String separator = XorStringDecoder.decode("").intern();
                        // The duplicate key joins task id, message id and the third value with a
                        // separator. For example, "t1", "m1" and "a" form one key, and a repeat of
                        // the same three is skipped. Null parts become "null" in the key.
                        String string12 = string10 + separator + string9 + separator + string11;
                        if (CoreState.feedbackRecords.get(string12) == null) {
                            long currentTimeMillis2 = System.currentTimeMillis();
                            PushTaskBean pushTaskBean = new PushTaskBean();
                            pushTaskBean.setTaskId(string10);
                            pushTaskBean.setMessageId(string9);
                            pushTaskBean.setAppid(CoreState.appId);
                            FeedbackImpl.getInstance().feedbackMessageAction(pushTaskBean, string11);
                            // The counter and the record map change only after a new feedback is
                            // sent, so duplicates count against neither.
                            CoreState.feedbackCount++;
                            CoreState.feedbackRecords.put(string12, currentTimeMillis2);
                        }
                        return;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Acts only when the activation extra is present and true. It then marks the runtime active,
     * replaces extraData (empty when absent) and restarts a running controller. Unlike
     * handleIntent, it leaves reconnectFlag unchanged.
     */
    public static void handleActivateIntent(Intent intent) {
        if (intent != null) {
            String key = XorStringDecoder.decode("").intern();
            if (intent.hasExtra(key)) {
                boolean z = intent.getBooleanExtra(key, false);
                AppLog.log(XorStringDecoder.decode("").intern().concat(String.valueOf(z)));
                if (z) {
                    CoreRuntime.Holder.getInstance().setActive(true);
                    String extraData = XorStringDecoder.decode("").intern();
                    CoreState.extraData =
                            intent.hasExtra(extraData) ? intent.getStringExtra(extraData) : "";
                    if (CoreState.running) {
                        PushController.getInstance().restart();
                    }
                }
            }
        }
    }

    /**
     * Schedules a network check when retryDelay is 0 (as after a confirming message in onMessage)
     * or above 10,000 ms. The delay is 1000 plus a random fraction of 100, truncated, giving 1000
     * to 1099 ms. Any other retryDelay, such as 5000, is only logged.
     */
    public static void scheduleDelayed(String type) {
        AppLog.log(XorStringDecoder.decode("").intern().concat(String.valueOf(type)));
        if (CoreState.retryDelay > 10000L || CoreState.retryDelay == 0L) {
            int delay = (int) (Math.random() * 100.0 + 1000.0);
            AppLog.log(XorStringDecoder.decode("").intern() + CoreState.retryDelay
                    + XorStringDecoder.decode("").intern() + delay);
            NetworkCheckTask.getInstance().scheduleDelayed((long) delay);
            return;
        }
        AppLog.log(XorStringDecoder.decode("").intern() + CoreState.retryDelay);
    }

    /**
     * Returns the service class chosen by AppContext.SystemInfoHelper, the same lookup used by
     * handleIntent and reportClientInfo.
     */
    public static Class getServiceClass(Context context) {
        return AppContext.SystemInfoHelper.getInstance().getServiceClass(context);
    }

    /**
     * Delegates to PushEnvironmentChecker to update its screen state.
     */
    public static void refresh() {
        PushEnvironmentChecker.updateScreenState();
    }

    /**
     * Dispatches a broadcast by action string. The first action stops the core. The second goes to
     * CoreControl.dispatch. The third stops TaskHolder only when serviceMode is non-zero. The
     * fourth sets screenState to 1, stops a running CoreControl and, on API 26 or higher,
     * schedules a delayed network check. The fifth sets screenState to 0. Any throwable is logged
     * rather than propagated.
     */
    private static void dispatchAction(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        try {
            String action = intent.getAction();
            if (XorStringDecoder.decode("").intern().equals(action)) {
                stopCore();
                return;
            }
            if (XorStringDecoder.decode("").intern().equals(action)) {
                CoreControl.getInstance().dispatch(intent);
                return;
            }
            if (XorStringDecoder.decode("").intern().equals(action)) {
                if (PushConfig.serviceMode != 0) {
                    TaskHolder.getInstance().stop();
                }
            } else if (XorStringDecoder.decode("").intern().equals(action)) {
                CoreState.screenState = 1;
                CoreControl.getInstance();
                if (CoreControl.isRunning()) {
                    CoreControl.getInstance().stop();
                }
                if (Build.VERSION.SDK_INT >= 26) {
                    scheduleDelayed(XorStringDecoder.decode("").intern());
                }
            } else if (XorStringDecoder.decode("").intern().equals(action)) {
                CoreState.screenState = 0;
            }
        } catch (Throwable th) {
            AppLog.log(XorStringDecoder.decode("").intern() + th.toString());
        }
    }

    /**
     * Tells GatewayLinkController that the network changed, then stops CoreControl, but only if it
     * reports running.
     */
    public static void stopCore() {
        CoreRuntime.Holder.getInstance();
        GatewayLinkController.onNetworkChanged();
        CoreControl.getInstance();
        if (CoreControl.isRunning()) {
            AppLog.log(XorStringDecoder.decode("").intern(), new Object[0]);
            CoreControl.getInstance().stop();
        }
    }

    /**
     * Does nothing while AppLog is enabled. Otherwise, once CoreState.nextCheckTime is in the
     * past, push is disabled in PushConfigStore.
     */
    public static void checkTimeout() {
        if (AppLog.enabled) {
            return;
        }
        if (CoreState.nextCheckTime < System.currentTimeMillis()) {
            PushConfigStore.getInstance().setPushEnabled(false);
        }
    }

    /**
     * Starts background work once. Each flag stores the result of execute, so a task that failed
     * to schedule is tried again on the next call. The link controller is created only while the
     * core is not marked started, and the send helpers depend on it existing.
     */
    public static void initTasks() {
        if (!CoreState.heartbeatScheduled) {
            CoreState.heartbeatScheduled =
                    TaskExecutor.getInstance().execute(HeartbeatTask.getInstance(), false, true);
        }
        if (!CoreState.networkCheckScheduled) {
            CoreState.networkCheckScheduled =
                    TaskExecutor.getInstance().execute(NetworkCheckTask.getInstance(), true, true);
        }
        if (!CoreState.coreStarted) {
            CoreRuntime.Holder.getInstance().initLinkController();
        }
    }

    /**
     * Deletes log files whose date in the name is more than six days from today. File.list returns
     * null on an I/O error, and in that case nothing is deleted. When CoreState.logPrefix is null,
     * a fixed prefix is used instead.
     */
    public static void cleanOldLogs() {
        String letStr = XorStringDecoder.decode("").intern();
        File file = new File(letStr);
        if (!file.exists()) {
            return;
        }
        String[] list = file.list();
        if (list == null) {
            return;
        }
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat(XorStringDecoder.decode("").intern(), Locale.getDefault());
        String format = simpleDateFormat.format(new Date());
        String defaultLogPrefix = CoreState.logPrefix;
        if (defaultLogPrefix == null) {
            defaultLogPrefix = XorStringDecoder.decode("").intern();
        }
        int i = list.length;
        for (int i2 = 0; i2 < i; i2++) {
            int length = list[i2].length();
            if (!list[i2].startsWith(defaultLogPrefix)) {
                continue;
            } else if (!list[i2].endsWith(XorStringDecoder.decode("").intern())) {
                continue;
            } else if (length <= defaultLogPrefix.length() + 14) {
                continue;
            } else {
                if (!defaultLogPrefix.equals(list[i2].substring(0, length - 15))) {
                    continue;
                }
                // Date part between the prefix separator and the 4-character extension
                String substring = list[i2].substring(defaultLogPrefix.length() + 1, length - 4);
                try {
                    Date date = simpleDateFormat.parse(substring);
                    // Today is formatted and parsed with the same pattern so that both dates have
                    // the same precision. The difference is divided by 86,400,000 and made
                    // absolute, so a file 7 days old is deleted and one 6 days old is kept.
                    long abs = Math.abs((simpleDateFormat.parse(format).getTime() - date.getTime()) / 86400000L);
                    if (abs <= 6L) continue;
                    // The path is the directory string with the file name appended directly. A
                    // name that fails to parse as a date is skipped and its file kept.
                    File file2 = new File(letStr + list[i2]);
                    if (!file2.exists()) continue;
                    file2.delete();
                } catch (Exception e) {
                }
            }
        }
    }

}
