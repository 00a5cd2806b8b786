/*
 * Template for push platform requests. process checks isValid, then either forwards request
 * intents to the push service or runs execute here and passes the result to handleStatus.
 * Subclasses supply the validity check, intents, request and statuses; the shared fields hold the
 * app credentials, package name, API client and executor.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.platform.api.PushApiClient;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.util.concurrent.ScheduledExecutorService;

public abstract class BasePlatformTask {
    protected Context context;
    protected String appId;
    protected String appSecret;
    protected String packageName;
    protected PushApiClient pushApiClient;
    protected ScheduledExecutorService executorService;
    /**
     * Both flags start false and nothing here sets them.
     */
    protected boolean useInternalRequestProxy;
    protected boolean supportSetDrawableSmallIcon;

    public BasePlatformTask(Context context, String appId, String appSecret, PushApiClient pushApiClient,
                            ScheduledExecutorService executorService) {
        // The application context is preferred so the task does not hold a shorter-lived context;
        // the given context is used only when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
        this.appSecret = appSecret;
        this.packageName = this.context.getPackageName();
        this.pushApiClient = pushApiClient;
        this.executorService = executorService;
    }

    protected abstract boolean isValid();

    protected abstract BasicPushStatus buildStatus();

    protected abstract Intent buildIntent();

    /**
     * Optional extra intents; the default null means only buildIntent's intent is sent.
     */
    protected Intent[] buildIntents() {
        return null;
    }

    protected abstract BasicPushStatus execute();

    protected abstract BasicPushStatus buildFailStatus();

    protected abstract int getType();

    protected abstract void handleStatus(BasicPushStatus status);

    /**
     * Runs the task: an invalid task hands on its invalid status; a proxied task sends its
     * request intents to the push service; any other runs here and hands on its result.
     */
    public void process() {
        if (!isValid()) {
            // An invalid task never runs execute or contacts the service; buildStatus gives the
            // status handed on instead.
            handleStatus(buildStatus());
            return;
        }
        // In proxy mode process returns without calling handleStatus.
        if (useInternalRequestProxy) {
            Intent intent = buildIntent();
            // The single intent and the array are each sent when non-null, the single one first.
            if (intent != null) {
                sendToPushService(intent);
            }
            Intent[] intents = buildIntents();
            if (intents != null) {
                for (Intent item : intents) {
                    sendToPushService(item);
                }
            }
            return;
        }
        BasicPushStatus status = execute();
        // A null result from execute is replaced by buildFailStatus's status before it reaches
        // handleStatus.
        handleStatus(status != null ? status : buildFailStatus());
    }

    private void sendToPushService(Intent intent) {
        // Overwrites any action the subclass set and pins the intent to the push service package,
        // so startService targets that app.
        intent.setAction(XorStringDecoder.decode("").intern());
        intent.setPackage(MzSystemUtils.getMzPushServicePackageName(context));
        try {
            context.startService(intent);
        } catch (Exception e) {
            DebugLogger.e(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + e.getMessage());
        }
    }
}
