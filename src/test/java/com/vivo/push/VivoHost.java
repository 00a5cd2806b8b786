package com.vivo.push;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.PushCommandService;
import com.vivo.push.sdk.PushMessageCallback;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/** Test host: the push service app on the device, and an app callback that records what it is told. */
public final class VivoHost {
    public static final String PUSH = "com.example.pushservice";

    private VivoHost() {
    }

    // The push service app, a system app: one service for the (hidden, so "") action, version 1400.
    public static void installPushService(Context context, boolean enabled) throws Exception {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = PUSH;
        pkg.setLongVersionCode(1400);
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = PUSH;
        pkg.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        ServiceInfo service = new ServiceInfo();
        service.packageName = PUSH;
        service.name = PUSH + ".Service";
        service.enabled = enabled;
        service.applicationInfo = pkg.applicationInfo;
        shadowOf(context.getPackageManager()).installPackage(pkg);
        shadowOf(context.getPackageManager()).addOrUpdateService(service);
        shadowOf(context.getPackageManager()).addIntentFilterForService(new ComponentName(PUSH, service.name), new IntentFilter(""));
    }

    // What the push service sends: a command of the type, for this app; the test adds the command's fields.
    public static Bundle command(Context context, int type) {
        Bundle extras = new Bundle();
        extras.putInt("commandType", type);
        extras.putString("packageName", context.getPackageName());
        return extras;
    }

    // The push service starts the client's command service with the command in the extras; what its handler posts runs too.
    public static void start(Context context, Bundle extras) {
        Intent intent = new Intent("").setClass(context, PushCommandService.class).putExtras(extras);
        Robolectric.buildService(PushCommandService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Requests started at the push service, in order: the command type, and for a report (102) its event code.
    public static List<String> sent(Context context) {
        ShadowApplication app = shadowOf((android.app.Application) context.getApplicationContext());
        List<String> sent = new ArrayList<>();
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            if (intent.getComponent() != null && PUSH.equals(intent.getComponent().getPackageName())) {
                int type = intent.getIntExtra("commandType", -1);
                sent.add(type == 102 ? type + " " + intent.getLongExtra("eventCode", -1) : String.valueOf(type));
            }
        }
        return sent;
    }

    public static final class Recorder implements PushMessageCallback {
        public final List<String> calls = new ArrayList<>();
        public boolean handlesArrival;

        @Override
        public boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message) {
            calls.add("arrived");
            return handlesArrival;
        }

        @Override
        public boolean isAllowNet(Context context) {
            return true;
        }

        @Override
        public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
            calls.add("clicked " + message.getSkipType());
        }

        @Override
        public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
            calls.add("message " + message.unpackToJson());
        }

        @Override
        public void onTagsResult(Context context, int code, List<String> success, List<String> failed, String requestId) {
            calls.add("tags " + code + success + failed);
        }

        @Override
        public void onAliasResult(Context context, int code, List<String> success, List<String> failed, String requestId) {
            calls.add("alias " + code + success + failed);
        }

        @Override
        public void onRequestResult(Context context, String requestId, int code) {
            calls.add("result " + requestId + " " + code);
        }
    }
}
