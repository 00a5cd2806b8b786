/*
 * Turns push intents into notification messages and then displays, schedules or queues them. The
 * base MessageHandler calls the Object-typed overrides; each casts to MessageV3 and forwards to a
 * typed protected method here. Intents are accepted by matchesIntent and parsed by
 * parseMessageFromIntent. getDisplayStatus turns the message's bright-remind, ad-install and
 * timed-display settings into a status code, reporting stats along the way. buildNotification
 * picks a builder from the message's base and inner style, and showNotification shows the result
 * and then tells the callback. scheduleDisplay and dispatchMessage both build the same kind of
 * NotificationService intent, handing it to an alarm or to a pending-intent queue.
 */
package com.meizu.cloud.pushsdk.handler.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.NotificationService;
import com.meizu.cloud.pushsdk.NotificationComponents;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.pendingintent.PendingIntentQueue;
import com.meizu.cloud.pushsdk.notification.NotificationBuilderBase;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.DefaultNotification;
import com.meizu.cloud.pushsdk.notification.PureePictureNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.android.AndroidExpandablePicBuilder;
import com.meizu.cloud.pushsdk.notification.android.AndroidExpandableStandardBuilder;
import com.meizu.cloud.pushsdk.notification.android.AndroidExpandableTextBuilder;
import com.meizu.cloud.pushsdk.notification.android.AndroidExpandableVideoBuilder;
import com.meizu.cloud.pushsdk.notification.flyme.ExpandablePicBuilder;
import com.meizu.cloud.pushsdk.notification.flyme.ExpandableTextBuilder;
import com.meizu.cloud.pushsdk.notification.flyme.ExpandableStandardBuilder;
import com.meizu.cloud.pushsdk.notification.model.styleenum.BaseStyleModel;
import com.meizu.cloud.pushsdk.notification.model.styleenum.InnerStyleLayout;
import com.meizu.cloud.pushsdk.util.AdUtils;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.StatsReporter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each Object-typed override only casts and forwards, so any object passed in that is not a
 * MessageV3 fails with ClassCastException. Subclasses change behaviour by overriding the typed
 * protected methods.
 */
public class NotificationMessageHandler extends MessageHandler {

    public NotificationMessageHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getMessageType() {
        // Fixed type code 4, read by callers through getMessageType.
        return 4;
    }

    /**
     * Parses the self-defined content string as JSON and returns one named field. It returns null
     * when the string is null or empty, and also when parsing fails or the key is absent:
     * getString throws JSONException for a missing key, and that is caught and only logged.
     */
    private String getSelfDefineContent(MessageV3 messageV3) {
        String message = MzPushMessage.fromMessageV3(messageV3).getSelfDefineContentString();
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject object = new JSONObject(message);
                return object.getString(XorStringDecoder.decode("").intern());
            } catch (JSONException e) {
                DebugLogger.e(XorStringDecoder.decode("").intern(),
                        XorStringDecoder.decode("").intern());
            }

        }
        return null;
    }

    @Override
    protected NotificationCallback createNotification(Object messageV3) {
        return buildNotification((MessageV3) messageV3);
    }

    /**
     * A null notification means nothing is shown and the callback is not told.
     * onNotificationArrived runs only after show has returned.
     */
    protected void showNotification(MessageV3 messageV3, NotificationCallback notification) {
        if (notification != null) {
            notification.show(messageV3);
            getCallback().onNotificationArrived(getContext(), MzPushMessage.fromMessageV3(messageV3));
        }
    }

    @Override
    protected void process(Object messageV3, NotificationCallback notification) {
        showNotification((MessageV3) messageV3, notification);
    }

    /**
     * Accepts an intent by one of two paths, and both need the int-and-String checkCondition
     * overload to pass first. That overload differs from the MessageV3 one below.
     */
    @Override
    public boolean matchesIntent(Intent intent) {
        String tag = XorStringDecoder.decode("").intern();
        DebugLogger.i(tag, XorStringDecoder.decode("").intern());
        if (!checkCondition(0, getPackageName(intent))) {
            return false;
        }
        String data = intent.getAction();
        // Calling equals on the constant keeps a null action from throwing. The first path needs
        // both this action and a fixed command value.
        if (XorStringDecoder.decode("").intern().equals(data)) {
            String number = getCommand(intent);
            if (XorStringDecoder.decode("").intern().equals(number)) {
                return true;
            }
        }

        // The second path is taken only when the intent has no command. It accepts when a named
        // extra is non-empty and shouldHandle approves it.
        if (TextUtils.isEmpty(getCommand(intent))) {
            String number = intent.getStringExtra(XorStringDecoder.decode("").intern());
            if (!TextUtils.isEmpty(number) && shouldHandle(number)) {
                DebugLogger.e(tag, XorStringDecoder.decode("").intern());
                return true;
            }

        }

        return false;
    }

    @Override
    protected boolean canProcess(Object message, String param) {
        return checkCondition((MessageV3) message, param);
    }

    @Override
    protected void reportHandled(Object message) {
        reportDisplayed((MessageV3) message);
    }

    /**
     * Whether the message may be processed is decided entirely by checkMessage with the same
     * parameter.
     */
    protected boolean checkCondition(MessageV3 message, String param) {
        return checkMessage(message, param);
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return parseMessageFromIntent(intent);
    }

    /**
     * Cancelling a message here only files a dismissal report. The report carries the same fields
     * as the display report.
     */
    @Override
    protected void cancelMessage(Object messageV3) {
        reportDismissed((MessageV3) messageV3);
    }

    @Override
    protected int getDisplayStatus(Object message) {
        return getDisplayStatus((MessageV3) message);
    }

    /**
     * Sends the upload package, device, task, sequence id, push timestamp and report delay to
     * StatsReporter as a shown event.
     */
    protected void reportDisplayed(MessageV3 message) {
        StatsReporter.reportNotificationShow(getContext(), message.getUploadDataPackageName(),
                message.getDeviceId(), message.getTaskId(), message.getSeqId(),
                message.getPushTimestamp(), message.getDelayedReportMillis());
    }

    protected void reportDismissed(MessageV3 message) {
        StatsReporter.reportNotificationDismiss(getContext(), message.getUploadDataPackageName(),
                message.getDeviceId(), message.getTaskId(), message.getSeqId(),
                message.getPushTimestamp(), message.getDelayedReportMillis());
    }

    @Override
    protected void scheduleDisplay(Object message) {
        scheduleDisplay((MessageV3) message);
    }

    /**
     * Sets an alarm that later delivers the message to NotificationService, in the message's
     * package, at the timed-display start time.
     */
    protected void scheduleDisplay(MessageV3 message) {
        AlarmManager alarmManager =
                (AlarmManager) getContext().getSystemService(XorStringDecoder.decode("").intern());

        Intent intentTimer = new Intent(getContext(), NotificationService.class);
        intentTimer.setPackage(message.getPackageName());
        intentTimer.addCategory(message.getPackageName());
        // A data URI ending in the current time makes each intent differ under
        // Intent.filterEquals. Without it, PendingIntent.getService with request code 0 would
        // return the same PendingIntent for different messages, and a later alarm would replace an
        // earlier one.
        intentTimer.setData(Uri.parse(XorStringDecoder.decode("").intern() + System.currentTimeMillis()));
        intentTimer.putExtra(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        intentTimer.setAction(XorStringDecoder.decode("").intern());
        intentTimer.putExtra(XorStringDecoder.decode("").intern(), message);
        intentTimer.putExtra(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        // Exactly one flag is used: FLAG_IMMUTABLE when MinSdkChecker allows it, otherwise
        // FLAG_ONE_SHOT.
        int flag = MinSdkChecker.isSupportSetDrawableSmallIcon() ?
                PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT;
        PendingIntent pendingIntent = PendingIntent
                .getService(getContext(), 0, intentTimer, flag);

        // The start time is a string of epoch milliseconds. Here it is only formatted for the log
        // line.
        String startTime = message.getTimeDisplaySetting().getStartShowTime();
        String startDateload = null;
        SimpleDateFormat formatter = new SimpleDateFormat(XorStringDecoder.decode("").intern());
        if (!TextUtils.isEmpty(startTime)) {
            Date dateSet = new Date(Long.valueOf(startTime));
            startDateload = formatter.format(dateSet);
        }

        // Converts the wall-clock start into a delay so it can be added to elapsed realtime. For
        // example, a start 90000 ms from now gives whenMill 90000, logs 90 seconds, and triggers
        // at elapsedRealtime() plus 90000. A start already in the past gives a negative delay, and
        // AlarmManager fires such an alarm promptly.
        long whenMill = Long.valueOf(startTime) - System.currentTimeMillis();
        String localSetTime =
                XorStringDecoder.decode("").intern() + whenMill / 1000 + XorStringDecoder.decode("").intern()
                        + startDateload;
        String tag = XorStringDecoder.decode("").intern();
        DebugLogger.i(tag, localSetTime);
        // With no AlarmManager service, nothing is scheduled and no error is raised.
        if (alarmManager != null) {
            // From KITKAT onward, set() may be batched and delivered late, so setExact is used to
            // keep the start time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                DebugLogger.i(tag, XorStringDecoder.decode("").intern());
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + whenMill, pendingIntent);
            } else {
                DebugLogger.i(tag, XorStringDecoder.decode("").intern());
                alarmManager
                        .set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                SystemClock.elapsedRealtime() + whenMill, pendingIntent);
            }
        }
    }

    /**
     * The click package comes from the self-defined content and may be null. The callback can then
     * change the shared PushNotificationBuilder before any style builder wraps it, so its edits
     * reach every style.
     */
    protected NotificationCallback buildNotification(MessageV3 message) {
        PushNotificationBuilder mBuilder = new PushNotificationBuilder(getContext());
        mBuilder.setClickPackageName(getSelfDefineContent(message));
        getCallback().updateNotificationBuilder(mBuilder);
        String tag = XorStringDecoder.decode("").intern();
        NotificationBuilderBase mNotification = null;
        // Only the base style and inner style codes are read. A message with no style goes
        // straight to the default builder below.
        if (message.getNotificationStyle() != null) {
            String videoBuilderLog = XorStringDecoder.decode("").intern();
            /*支持flyme原有的样式*/
            if (BaseStyleModel.FLYME.getCode() == message.getNotificationStyle().getBaseStyle()) {
                // The FLYME base style has four inner layouts. Each maps to a Flyme builder,
                // except video.
                int innerStyle = message.getNotificationStyle().getInnerStyle();
                if (InnerStyleLayout.EXPANDABLE_STANDARD.getCode() == innerStyle) {
                    DebugLogger.i(tag, XorStringDecoder.decode("").intern());
                    mNotification = new ExpandableStandardBuilder(getContext(), mBuilder);
                } else if (InnerStyleLayout.EXPANDABLE_TEXT.getCode() == innerStyle) {
                    DebugLogger.i(tag, XorStringDecoder.decode("").intern());
                    mNotification = new ExpandableTextBuilder(getContext(), mBuilder);
                } else if (InnerStyleLayout.EXPANDABLE_PIC.getCode() == innerStyle) {
                    DebugLogger.i(tag, XorStringDecoder.decode("").intern());
                    mNotification = new ExpandablePicBuilder(getContext(), mBuilder);
                } else if (InnerStyleLayout.EXPANDABLE_VIDEO.getCode() == innerStyle) {
                    /*flyme 样式使用原生的 video 样式*/
                    DebugLogger.i(tag, videoBuilderLog);
                    // FLYME video uses the Android video builder, and it shares the video log text
                    // with the ANDROID branch.
                    mNotification =
                            new AndroidExpandableVideoBuilder(getContext(), mBuilder);
                }

                /*纯图片展示样式*/
            } else if (BaseStyleModel.PURE_PICTURE.getCode() == message.getNotificationStyle()
                    .getBaseStyle()) {
                // PURE_PICTURE ignores the inner style entirely.
                mNotification = new PureePictureNotification(getContext(), mBuilder);
                DebugLogger.i(tag, XorStringDecoder.decode("").intern());

                /*原生样式*/
            } else if (BaseStyleModel.ANDROID.getCode() == message.getNotificationStyle()
                    .getBaseStyle()) {
                // The ANDROID base style maps the same four inner layouts to Android builders.
                int innerStyle = message.getNotificationStyle().getInnerStyle();
                if (InnerStyleLayout.EXPANDABLE_STANDARD.getCode() == innerStyle) {
                    DebugLogger.i(tag, XorStringDecoder.decode("").intern());
                    mNotification =
                            new AndroidExpandableStandardBuilder(getContext(), mBuilder);
                } else if (InnerStyleLayout.EXPANDABLE_TEXT.getCode() == innerStyle) {
                    DebugLogger.i(tag, XorStringDecoder.decode("").intern());
                    mNotification =
                            new AndroidExpandableTextBuilder(getContext(), mBuilder);
                } else if (InnerStyleLayout.EXPANDABLE_PIC.getCode() == innerStyle) {
                    DebugLogger.i(tag, XorStringDecoder.decode("").intern());
                    mNotification =
                            new AndroidExpandablePicBuilder(getContext(), mBuilder);
                } else if (InnerStyleLayout.EXPANDABLE_VIDEO.getCode() == innerStyle) {
                    DebugLogger.i(tag, videoBuilderLog);
                    mNotification =
                            new AndroidExpandableVideoBuilder(getContext(), mBuilder);
                }
            }
        }

        // This fallback catches a null style, an unknown base style and an unknown inner style.
        // buildNotification therefore never returns null.
        if (mNotification == null) {
            DebugLogger.e(tag, XorStringDecoder.decode("").intern());
            mNotification = new DefaultNotification(getContext(), mBuilder);
        }
        return mNotification;
    }

    @Override
    protected void dispatchMessage(Object message) {
        dispatchMessage((MessageV3) message);
    }

    /**
     * Builds the same NotificationService intent as scheduleDisplay, with a unique time-based URI.
     * It hands the intent to the shared PendingIntentQueue, keyed by the upload package. When no
     * queue exists, the message is dropped without any log.
     */
    protected void dispatchMessage(MessageV3 message) {
        Intent outIntent = new Intent(getContext(), NotificationService.class);
        outIntent.setPackage(message.getPackageName());
        outIntent.addCategory(message.getPackageName());
        outIntent.setData(Uri.parse(XorStringDecoder.decode("").intern() + System.currentTimeMillis()));
        outIntent.putExtra(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        outIntent.setAction(XorStringDecoder.decode("").intern());
        outIntent.putExtra(XorStringDecoder.decode("").intern(), message);
        outIntent.putExtra(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        PendingIntentQueue mQueue = NotificationComponents.getInstance(getContext()).getPendingIntentQueue();
        if (mQueue != null) {
            mQueue.addPendingIntent(outIntent, message.getUploadDataPackageName());
        }
    }

    /**
     * Returns true when the message names no URI package. Otherwise the result is whether that
     * package is installed.
     */
    protected boolean isUriPackageAvailable(MessageV3 message) {
        String packageName = message.getUriPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            return MzSystemUtils.isPackageInstalled(getContext(), packageName);
        }
        return true;
    }

    /**
     * The command chooses which extra supplies the payload string. A fixed command value selects
     * one extra, and any other command, including none, selects another. That string is passed
     * after getTaskId(intent) into MessageV3.parse, together with this app's own package name and
     * the sender package from the intent.
     */
    protected MessageV3 parseMessageFromIntent(Intent intent) {
        String selfDefineContent = getCommand(intent);
        String taskId = intent.getStringExtra(XorStringDecoder.decode("").intern().equals(selfDefineContent)
                ? XorStringDecoder.decode("").intern()
                : XorStringDecoder.decode("").intern());
        return MessageV3.parse(getContext().getPackageName(),
                getPackageName(intent),
                getDeviceId(intent),
                getSeqId(intent),
                getPushTimestamp(intent),
                getTaskId(intent),
                taskId,
                isNeedStats(intent),
                getDelayMillis(intent));
    }

    @Override
    protected boolean isUriPackageAvailable(Object message) {
        return isUriPackageAvailable((MessageV3) message);
    }

    /**
     * Only the first matching branch sets the status. 4 means bright-remind with the screen off, 5
     * means the ad package was installed within 14 days, and 1, 2 and 3 mean the timed window has
     * expired, is open, or has not started. 0 is the result otherwise. For example, bright-remind
     * with the screen on falls through to the ad check. An ad option whose install is too old
     * leaves 0, and timed display is then never checked.
     */
    protected int getDisplayStatus(MessageV3 message) {
        int status = 0;
        if (message.getBrightRemindSetting() != null
                && message.getBrightRemindSetting().getIsBrightRemind()
                && !MzSystemUtils.isInteractive(getContext())) {
            status = 4;
        } else if (message.getAdvertisementOption() != null
                && !TextUtils.isEmpty(message.getAdvertisementOption().getAdInstallPackage())) {
            /*检查捆绑包是否已经安装，判断安装是否过期*/
            long installTime = AdUtils
                    .getPackageInstallTime(getContext(), message.getAdvertisementOption().getAdPackage());
            String msg = XorStringDecoder.decode("").intern() + installTime;
            DebugLogger.i(XorStringDecoder.decode("").intern(), msg);
            /*Apk完成安装,且安装的时间不超过14天*/
            if (installTime != 0 && (installTime + 1209600000L)
                    > System
                    .currentTimeMillis()) {
                status = 5;
                StatsReporter
                        .reportAdInstalled(getContext(), message.getAdvertisementOption().getAdInstallPackage(),
                                message.getDeviceId(), message.getTaskId(), message.getSeqId(),
                                message.getPushTimestamp());
            }
            /*定时展示*/
        } else if (message.getTimeDisplaySetting() != null
                && message.getTimeDisplaySetting().isTimeDisplay()) {
            // The end time is checked before the start time, so a time past both gives 1. For
            // example, with start 1000, end 2000 and now 1500, the result is 2. The codes 2200,
            // 2201 and 2202 are reported alongside statuses 1, 2 and 3.
            if (System.currentTimeMillis() > Long
                    .valueOf(message.getTimeDisplaySetting().getEndShowTime())) {
                status = 1;
                StatsReporter
                        .reportTimeDisplayStatus(getContext(), XorStringDecoder.decode("").intern(), 2200,
                                message.getTaskId(), message.getDeviceId());
            } else if (System.currentTimeMillis() > Long
                    .valueOf(message.getTimeDisplaySetting().getStartShowTime())) {
                status = 2;
                StatsReporter
                        .reportTimeDisplayStatus(getContext(), XorStringDecoder.decode("").intern(), 2201,
                                message.getTaskId(), message.getDeviceId());
            } else {
                status = 3;
                StatsReporter
                        .reportTimeDisplayStatus(getContext(), XorStringDecoder.decode("").intern(), 2202,
                                message.getTaskId(), message.getDeviceId());
            }
        }
        return status;
    }

}
