/*
 * Clears this app's notifications in one of three ways, chosen by the mode set before the task
 * runs: mode 0 clears all of them, mode 1 clears by message id and mode 2 clears by label. It
 * fills the base task's hooks. isValid checks that the mode has its input. buildIntent builds one
 * request intent for modes 0 and 2, and buildIntents builds one intent per message id. execute
 * does the clearing directly through NotificationHelper. The status hooks return null and
 * handleStatus does nothing, so this task reports no result.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.notification.resource.NotificationHelper;
import com.meizu.cloud.pushsdk.platform.api.PushApiClient;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

import java.util.concurrent.ScheduledExecutorService;

public class NotificationTask extends BasePlatformTask {
    private int mode;
    private String label;
    private int[] messageIds;

    public NotificationTask(Context context, String appId, String appSecret, PushApiClient pushApiClient, ScheduledExecutorService scheduledExecutorService) {
        super(context, appId, appSecret, pushApiClient, scheduledExecutorService);
        // Records whether the platform can set a drawable small icon, using the same check that
        // execute makes again before a full clear.
        this.supportSetDrawableSmallIcon = MinSdkChecker.isSupportSetDrawableSmallIcon();
    }

    public NotificationTask(Context context, ScheduledExecutorService scheduledExecutorService,boolean useInternalRequestProxy){
        // Notification clearing needs no app credentials or API client, so nulls are passed for
        // them. The proxy flag can only be set after this() returns.
        this(context,null,null,null,scheduledExecutorService);
        this.useInternalRequestProxy = useInternalRequestProxy;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Keeps the varargs array as given. Calling it with no arguments stores an empty array, which
     * isValid rejects in mode 1.
     */
    public void setMessageIds(int... messageIds) {
        this.messageIds = messageIds;
    }

    // mode 0 needs nothing, mode 1 needs message ids, mode 2 needs a label; any other mode is invalid
    @Override
    protected boolean isValid() {
        if (this.mode == 0) {
            return true;
        }
        if (this.messageIds != null && messageIds.length > 0 && this.mode == 1) {
            return true;
        }
        if (!TextUtils.isEmpty(this.label) && this.mode == 2){
            return true;
        }
        return false;
    }

    @Override
    protected BasicPushStatus buildStatus() {
        return null;
    }

    @Override
    protected Intent buildIntent() {
        // Every single intent carries the package name, the type code 64 and the mode. Mode 2 also
        // carries the label.
        Intent intent = new Intent();
        intent.putExtra(XorStringDecoder.decode("").intern(), context.getPackageName());
        intent.putExtra(XorStringDecoder.decode("").intern(), getType());
        intent.putExtra(XorStringDecoder.decode("").intern(), mode);
        if (this.mode == 2) {
            intent.putExtra(XorStringDecoder.decode("").intern(), label);
        } else if (this.mode == 1) {
            // message ids get one intent each from buildIntents()
            intent = null;
        }
        return intent;
    }

    @Override
    protected Intent[] buildIntents() {
        Intent[] intents = null;
        if (this.messageIds != null) {
            intents = new Intent[this.messageIds.length];
            for (int i = 0; i < this.messageIds.length; i++) {
                // Builds a log line around each id, then a request intent with the same three
                // extras as buildIntent plus that id.
                String log = XorStringDecoder.decode("").intern() + this.messageIds[i]
                        + XorStringDecoder.decode("").intern();
                DebugLogger.i(XorStringDecoder.decode("").intern(), log);
                Intent intent = new Intent();
                intent.putExtra(XorStringDecoder.decode("").intern(), context.getPackageName());
                intent.putExtra(XorStringDecoder.decode("").intern(), getType());
                intent.putExtra(XorStringDecoder.decode("").intern(), mode);
                // The id is stored as a string, so {5, 9} gives two intents with extras "5" and
                // "9".
                intent.putExtra(XorStringDecoder.decode("").intern(), messageIds[i] + "");
                intents[i] = intent;
            }
        }
        return intents;
    }

    @Override
    protected BasicPushStatus execute() {
        String tag = XorStringDecoder.decode("").intern();
        if (this.mode == 0) {
            // Where the drawable small icon is not supported, the compat clear also runs. clearAll
            // then runs in every case for mode 0.
            if(!MinSdkChecker.isSupportSetDrawableSmallIcon()){
                DebugLogger.e(tag, XorStringDecoder.decode("").intern());
                NotificationHelper.clearAllCompat(context);
            }
            NotificationHelper.clearAll(context,packageName);
        } else if (this.mode == 1) {
            if (this.messageIds != null) {
                // Clears one id at a time and logs each one. A null id array is skipped, although
                // isValid already rejects it in mode 1.
                for (int id : this.messageIds) {
                    DebugLogger.e(tag, XorStringDecoder.decode("").intern() + id);
                    NotificationHelper.clearById(context,packageName,id);
                }
            }
        } else if (this.mode == 2) {
            NotificationHelper.clearByLabel(context,packageName,label);
        }
        // No status comes back from any mode, just as buildStatus and buildFailStatus return none.
        return null;
    }

    @Override
    protected BasicPushStatus buildFailStatus() {
        return null;
    }

    @Override
    protected int getType() {
        return 64;
    }

    @Override
    protected void handleStatus(BasicPushStatus status) {

    }
}
