/*
 * Handles a click on a push notification. It converts the command's notification item into a
 * message and refuses to act when the target package differs from the host. It then reports a
 * click event and opens content according to the message's skip type. Type 1 resumes or launches
 * the app through LaunchAppRunnable on a new thread. Type 2 opens a URI that starts with one of
 * two fixed prefixes. Type 3 opens nothing. Type 4 parses an intent URI and limits it to the host
 * package and to exported activities. Each handled type then queues a NotifyClickRunnable through
 * TaskExecutor, except where type 4 returns early.
 */
package com.vivo.push.click;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.PushClient;
import com.vivo.push.PushRequest;
import com.vivo.push.TaskExecutor;
import com.vivo.push.command.NotifyMessageCommand;
import com.vivo.push.command.ReportEvent;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.util.AppUtil;
import com.vivo.push.util.MessageConverter;
import com.vivo.push.util.NotifyAdapterUtil;
import com.vivo.push.util.PushLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class SkipTypeHandler extends PushHandlerBase {
    SkipTypeHandler(PushRequest request) {
        super(request);
    }

    /**
     * Moves the click callback off the calling thread; each handled skip type ends with this call
     * unless it returns early.
     */
    private void runInBackground(UPSNotificationMessage message) {
        TaskExecutor.submit(new NotifyClickRunnable(this, message));
    }

    /**
     * Copies each map entry as a String extra. A null map and entries with null keys are skipped,
     * while null values are put as they are. Returns the same intent so the call can be chained.
     */
    static Intent addExtras(Intent intent, Map<String, String> extras) {
        if (extras != null && extras.entrySet() != null) {
            Iterator<Map.Entry<String, String>> iterator = extras.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                if (!(next == null || next.getKey() == null)) {
                    intent.putExtra(next.getKey(), next.getValue());
                }

            }
        }
        return intent;
    }

    @Override
    protected final void execute(PushRequest request) {
        // Assumes the request is a NotifyMessageCommand; any other type throws ClassCastException.
        NotifyMessageCommand notifyMessageCommand = (NotifyMessageCommand) request;
        InsideNotificationItem item = notifyMessageCommand.getNotificationItem();
        String sb_tag = XorStringDecoder.decode("").intern();
        if (item == null) {
            PushLogger.debug(sb_tag, XorStringDecoder.decode("").intern());
            return;
        }
        UPSNotificationMessage message = MessageConverter.convert(item);
        String skip_pkg = notifyMessageCommand.getTargetPackage();
        boolean samePackage = true;
        // A null target package counts as different, because equals on the host name returns false
        // for null.
        if (!this.context.getPackageName().equals(skip_pkg)) {
            samePackage = false;
        }
        if (samePackage) {
            // The host's notification is cancelled only when the packages match.
            NotifyAdapterUtil.cancelNotify(this.context);
        }
        if (!samePackage) {
            //宿主与点击跳转的app不为同个包名，不处理
            PushLogger.error(sb_tag, new StringBuilder(XorStringDecoder.decode("").intern()).append(message).append(XorStringDecoder.decode("").intern()).append(samePackage).toString());
            return;
        }
        // The click report is sent before the skip type is examined, so even an unknown type is
        // reported.
        ReportEvent reportEvent = new ReportEvent(1030L);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        hashMap.put(XorStringDecoder.decode("").intern(), String.valueOf(notifyMessageCommand.getMessageId()));
        hashMap.put(XorStringDecoder.decode("").intern(), this.context.getPackageName());
        String app_name = AppUtil.getAppName(this.context, this.context.getPackageName());
        // The app name is added only when it resolves to a non-empty string.
        if (!TextUtils.isEmpty(app_name)) {
            hashMap.put(XorStringDecoder.decode("").intern(), app_name);
        }
        reportEvent.setParams(hashMap);
        PushClient.getInstance().sendCommand(reportEvent);
        PushLogger.debug(sb_tag, new StringBuilder(XorStringDecoder.decode("").intern()).append(message.getSkipType()).append(XorStringDecoder.decode("").intern()).toString());
        switch (message.getSkipType()) {
            case 1:
                LaunchAppRunnable launchRunnable = new LaunchAppRunnable(this, this.context, message.getParams());
                // Runs on a raw thread rather than through TaskExecutor, and the callback is
                // queued at once without waiting for the launch.
                new Thread(launchRunnable).start();
                runInBackground(message);
                return;
            case 2:
                String skip_content = message.getSkipContent();
                // Skip content must be non-null, since startsWith would throw. Content without
                // either prefix is logged and not opened, but the callback still runs.
                if (skip_content.startsWith(XorStringDecoder.decode("").intern()) || skip_content.startsWith(XorStringDecoder.decode("").intern())) {
                    Uri parse = Uri.parse(skip_content);
                    Intent intent = new Intent(XorStringDecoder.decode("").intern(), parse);
                    // FLAG_ACTIVITY_NEW_TASK
                    intent.setFlags(268435456);
                    addExtras(intent, message.getParams());
                    try {
                        this.context.startActivity(intent);
                    } catch (Exception e) {
                        PushLogger.error(sb_tag, XorStringDecoder.decode("").intern() + parse);
                    }
                } else {
                    PushLogger.error(sb_tag, XorStringDecoder.decode("").intern());
                }
                runInBackground(message);
                return;
            // Type 3 starts no activity; only the callback is queued.
            case 3:
                runInBackground(message);
                return;
            case 4:
                String skip_conetnt = message.getSkipContent();
                try {
                    // 1 = Intent.URI_INTENT_SCHEME
                    Intent parseUri = Intent.parseUri(skip_conetnt, 1);
                    String targetPackage = parseUri.getPackage();
                    boolean hasPackage = !TextUtils.isEmpty(targetPackage);
                    String separator = XorStringDecoder.decode("").intern();
                    // Rejects the intent when its explicit package names another app, and the
                    // early return skips the callback. An empty package passes and is set to the
                    // host below.
                    if (hasPackage && !this.context.getPackageName().equals(targetPackage)) {
                        //包名验证失败
                        PushLogger.error(sb_tag, new StringBuilder(XorStringDecoder.decode("").intern()).append(this.context.getPackageName()).append(separator).append(parseUri.getPackage()).toString());
                        return;
                    }

                    ComponentName componentName = parseUri.getComponent();
                    String pkg_name = componentName == null ? null : componentName.getPackageName();
                    // Applies the same check to an explicit component, so neither the package nor
                    // the component can point outside the host.
                    if (!TextUtils.isEmpty(pkg_name) && !this.context.getPackageName().equals(pkg_name)) {
                        //包名验证失败
                        PushLogger.error(sb_tag, new StringBuilder(XorStringDecoder.decode("").intern()).append(this.context.getPackageName()).append(separator).append(parseUri.getPackage()).toString());
                        return;
                    }

                    // Clearing the selector and forcing the host package means the intent can only
                    // resolve to this app's activities.
                    parseUri.setSelector((Intent) null);
                    parseUri.setPackage(this.context.getPackageName());
                    // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
                    parseUri.addFlags(335544320);
                    addExtras(parseUri, message.getParams());
                    // 65536 = PackageManager.MATCH_DEFAULT_ONLY
                    ActivityInfo resolveActivityInfo = parseUri.resolveActivityInfo(this.context.getPackageManager(), 65536);
                    // An unexported target is refused and the callback skipped. When nothing
                    // resolves (null), the start is still attempted, and any resulting exception
                    // lands in the catch below.
                    if (resolveActivityInfo == null || resolveActivityInfo.exported) {
                        this.context.startActivity(parseUri);
                    } else {
                        PushLogger.error(sb_tag, new StringBuilder(XorStringDecoder.decode("").intern()).append(resolveActivityInfo.toString()).toString());
                        return;
                    }
                } catch (Exception e) {
                    // Parse or start failures are only logged, and the callback still runs
                    // afterwards.
                    PushLogger.error(sb_tag, XorStringDecoder.decode("").intern() + skip_conetnt, e);
                }
                runInBackground(message);
                return;
            default:
                // An unknown skip type is logged only, and no callback is queued.
                PushLogger.error(sb_tag, new StringBuilder(XorStringDecoder.decode("").intern()).append(message.getSkipType()).toString());
                return;
        }
    }
}
