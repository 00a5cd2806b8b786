/*
 * Delivers push requests to a target package, either through a PushChannel or through an explicit
 * intent sent by startIntent, which starts a service and falls back to a broadcast. launchPush
 * picks the intent's action and class by whether the target is a push-service package; other
 * targets must first pass isActionReceivable. Before sending, both public methods set the
 * request's package name to the caller's package when it is empty. Failures are logged and never
 * thrown to the caller.
 */
package com.vivo.push.launch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.PushMessage;
import com.vivo.push.PushChannel;
import com.vivo.push.crypto.ConfigManager;
import com.vivo.push.PushRequest;
import com.vivo.push.util.PreferenceManager;
import com.vivo.push.util.PushLogger;
import com.vivo.push.util.ModelUtil;
import com.vivo.push.util.CodecUtils;

import java.util.List;

public final class PushLauncher {
    // Starts the service; if that fails, the intent is sent as a broadcast without a component.
    private static void startIntent(Context context, Intent intent) throws Exception {
        String TAG = XorStringDecoder.decode("").intern();
        // A null context is turned into an exception here, so each caller's catch block logs it
        // and nothing is sent.
        if (context == null) {
            PushLogger.logError(TAG, XorStringDecoder.decode("").intern());
            throw new Exception(XorStringDecoder.decode("").intern());
        }
        try {
            context.startService(intent);
        } catch (Exception e) {
            PushLogger.logException(TAG, XorStringDecoder.decode("").intern(), e);
            // Only the component is cleared, so the package set by the caller still limits which
            // receivers get the broadcast.
            intent.setComponent(null);
            context.sendBroadcast(intent);
        }
    }

    public static void launchPush(Context context, PushRequest request, String targetPkg) {
        String TAG = XorStringDecoder.decode("").intern();
        String TAG2 = XorStringDecoder.decode("").intern();
        try {
            String action;
            // This result picks the action here and the class name below, and it skips the
            // receiver check for push-service packages.
            boolean isInstalled = ModelUtil.isPushServicePackage(context, targetPkg);
            if (isInstalled) {
                action = XorStringDecoder.decode("").intern();
            } else {
                action = XorStringDecoder.decode("").intern();
            }
            // The action is chosen before this check, but an empty target throws and the outer
            // catch logs it, so nothing is sent.
            if (TextUtils.isEmpty(targetPkg)) {
                PushLogger.logToDevice(context, TAG2);
                throw new Exception(TAG2);
            }
            // A target that is not a push-service package gets nothing unless a receiver for the
            // chosen action exists in it. In that case the method returns quietly, after
            // isActionReceivable has logged why.
            if (isInstalled || isActionReceivable(context, action, targetPkg)) {
                // The package name is filled in before fillIntent so that the intent carries the
                // caller's package when the request left it empty.
                if (TextUtils.isEmpty(request.getPackageName())) {
                    request.setPackageName(context.getPackageName());
                }
                Intent launchIntent = new Intent();
                launchIntent.setFlags(1048576);
                if (!TextUtils.isEmpty(action)) {
                    launchIntent.setAction(action);
                }
                launchIntent.setPackage(targetPkg);
                String pushCls = isInstalled ? XorStringDecoder.decode("").intern() : XorStringDecoder.decode("").intern();
                launchIntent.setClassName(targetPkg, pushCls);
                launchIntent.putExtra(XorStringDecoder.decode("").intern(), PreferenceManager.getInstance(context).getValue(TAG));
                request.fillIntent(launchIntent);
                launchIntent.putExtra(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
                // Below API 18 the intent goes out without the encrypted copy of the key string
                // and without the encoded security key.
                if (Build.VERSION.SDK_INT >= 18) {
                    launchIntent.putExtra(XorStringDecoder.decode("").intern(), ConfigManager.getInstance(context).getSecurity().encrypt(TAG));
                    launchIntent.putExtra(XorStringDecoder.decode("").intern(), CodecUtils.encode(ConfigManager.getInstance(context).getSecurity().getKey()));
                }
                startIntent(context, launchIntent);
            }
        } catch (Exception e) {
            PushLogger.logException(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), e);
        }
    }

    public static void launchMessage(Context context, String targetPkg, PushRequest request) {
        boolean isMsg = request.isMessage();
        // Message requests and other requests use different channel names.
        PushChannel pushChannel = PushChannel.get(context, isMsg ? XorStringDecoder.decode("").intern() : XorStringDecoder.decode("").intern());
        boolean isSupportBySystem = pushChannel.isAvailable();
        // This runs before the PushMessage is built, because the request's package name is used as
        // the message's source.
        if (TextUtils.isEmpty(request.getPackageName())) {
            request.setPackageName(context.getPackageName());
        }
        String TAG = XorStringDecoder.decode("").intern();
        // Try the channel first; if it is unavailable or sending fails, fall back to an intent.
        if (isSupportBySystem && !XorStringDecoder.decode("").intern().equals(context.getPackageName())) {
            PushMessage message = new PushMessage(request.getPackageName(), targetPkg, new Bundle());
            request.fillMessage(message);
            // Only a successful send returns here. A failed send is logged, and then the intent
            // path below runs as well.
            if (pushChannel.send(message.getData())) {
                return;
            }
            String errorTag = XorStringDecoder.decode("").intern();
            PushLogger.logInfo(TAG, errorTag);
            PushLogger.logToDevice(context, errorTag);
        }
        // This fallback is also used when the channel is unavailable or the caller's package
        // equals the fixed name above.
        Intent intent = new Intent(XorStringDecoder.decode("").intern());
        intent.setPackage(targetPkg);
        String cls = isMsg ? XorStringDecoder.decode("").intern() : XorStringDecoder.decode("").intern();
        intent.setClassName(targetPkg, cls);
        request.fillIntent(intent);
        try {
            startIntent(context, intent);
        } catch (Exception ex) {
            PushLogger.logException(TAG, XorStringDecoder.decode("").intern(), ex);
        }
    }

    private static boolean isActionReceivable(Context context, String action, String pkg) {
        String TAG = XorStringDecoder.decode("").intern();
        Intent intent = new Intent(action);
        intent.setPackage(pkg);
        try {
            // Only broadcast receivers inside pkg that match the action count. A null or empty
            // list, or any exception, gives false.
            List<ResolveInfo> list = context.getPackageManager().queryBroadcastReceivers(intent, 576);
            if (list != null && list.size() > 0) {
                return true;
            }
            PushLogger.logInfo(TAG, new StringBuilder(XorStringDecoder.decode("").intern()).append(action).append(XorStringDecoder.decode("").intern()).append(pkg).toString());
            return false;
        } catch (Exception e) {
            PushLogger.logInfo(TAG, XorStringDecoder.decode("").intern());
            return false;
        }
    }
}
