/*
 * Inspects the host app and device for the push core: finds a manifest service descending from a
 * given class, reads the launcher activity, runs shell commands and reads one output line, and
 * keeps a running count that is pushed to a content provider. PackageInfo and the device flag are
 * cached in static fields after first use. updateCount acts only for two decoded device types,
 * adding to or replacing a count saved in preferences before sending it with the app id and
 * launcher activity. Most methods catch failures and fall back to false, null, an empty string or
 * an empty pair.
 */
package com.igexin.push.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.log.relay.LogClient;
import com.igexin.push.core.CoreState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public final class DeviceInfoUtil {

    private static final String emptyValue = "";
    private static final String emptyValueAlt = "";
    /**
     * Null until isDeviceFlagged first completes without error, then holds that answer for the
     * life of the process.
     */
    private static volatile Boolean cachedResult;
    private static PackageInfo packageInfo;

    public static Pair<ServiceInfo, Class> findServiceFor(Context context, Class baseClass) {
        try {
            if (packageInfo == null) {
                // Flag 4 is PackageManager.GET_SERVICES; the info is cached on first call, so
                // later calls reuse it whatever context they pass.
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 4);
            }
            ServiceInfo[] services = packageInfo.services;
            if ((services != null) && (services.length > 0))
                for (ServiceInfo si : services) {
                    // Services whose class cannot be loaded are skipped instead of ending the
                    // search.
                    try {
                        Class c = Class.forName(si.name);
                        if (c != baseClass) {
                            // walk up at most five levels of superclasses looking for baseClass
                            int depth = 5;
                            // The loop tests the service class itself and then its ancestors, five
                            // classes in all at most; baseClass itself is excluded by the check
                            // above.
                            Class<?> cur = c;
                            boolean match = false;
                            while (cur != null && depth > 0) {
                                if (cur == baseClass) {
                                    match = true;
                                    break;
                                }
                                if (cur.getSuperclass() != null) {
                                    cur = cur.getSuperclass();
                                    depth--;
                                } else cur = null;
                            }
                            if (match) return Pair.create(si, c);
                        }
                    } catch (Throwable ignored) {}
                }
        } catch (Throwable throwable) {
            String message = XorStringDecoder.decode("").intern();
            LogClient.getInstance().write(new StringBuilder(message).append(throwable.toString()).toString());
        }
        // A pair of two nulls means no matching service was found or package info could not be
        // read.
        return Pair.create(null, null);
    }

    /**
     * Returns the class name of the first activity resolved for the package's launch intent, or ""
     * when none resolves or the lookup throws.
     */
    private static String getLauncherActivity(Context context) {
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(launchIntent, 0);
            if ((activities != null) && (activities.size() > 0)) {
                String activityName = activities.get(0).activityInfo.name;
                return activityName;
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    /**
     * Appends the argument to a decoded command prefix, runs it with Runtime.exec and returns only
     * the first line of standard output; a failure to start gives null, as does a command that
     * prints nothing.
     */
    private static String execShell(String argument) {
        BufferedReader br = null;
        try {
            String command = XorStringDecoder.decode("").intern().concat(String.valueOf(argument));
            Process process = Runtime.getRuntime().exec(command);
            br = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            return br.readLine();
        } catch (Exception exception) {
            return null;
        } finally {
            if (br != null) try {
                br.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * True when the device type matches a decoded value or either command printed a non-empty
     * first line; if anything throws before the result is cached, false is returned and the next
     * call tries again.
     */
    public static boolean isDeviceFlagged() {
        boolean flagged = false;
        try {
            if (cachedResult != null) return cachedResult.booleanValue();
            String firstOutput = execShell(XorStringDecoder.decode("").intern());
            String secondOutput = execShell(XorStringDecoder.decode("").intern());
            String deviceType = CoreState.deviceType;
            flagged = cachedResult = XorStringDecoder.decode("").intern().equalsIgnoreCase(deviceType)
                    || !TextUtils.isEmpty(firstOutput) || !TextUtils.isEmpty(secondOutput);
        } catch (Throwable ignored) {
        }
        return flagged;
    }

    /**
     * Synchronized so the read-add-write of the persisted count cannot interleave between threads.
     * Example: with 3 saved and count 2, replace false stores and sends 5, while replace true
     * stores and sends 2. Returns true only after the provider call; no context, another device
     * type or any failure gives false.
     */
    public static synchronized boolean updateCount(int count, boolean replace) {
        try {
            if (CoreState.appContext == null) {
                return false;
            }
            String deviceType = CoreState.deviceType;
            if (XorStringDecoder.decode("").intern().equalsIgnoreCase(deviceType)
                    || XorStringDecoder.decode("").intern().equalsIgnoreCase(deviceType)) {
                int persisted = ((Integer) PrefsHelper.get(CoreState.appContext,
                        XorStringDecoder.decode("").intern(), Integer.valueOf(0))).intValue();
                if (!replace) count += persisted;

                PrefsHelper.put(CoreState.appContext, XorStringDecoder.decode("").intern(),
                        Integer.valueOf(count));

                Bundle bundle = new Bundle();
                bundle.putString(XorStringDecoder.decode("").intern(), CoreState.appId);
                bundle.putString(XorStringDecoder.decode("").intern(), getLauncherActivity(CoreState.appContext));
                bundle.putInt(XorStringDecoder.decode("").intern(), count);

                // The provider's returned Bundle is ignored; success means only that the call did
                // not throw.
                CoreState.appContext.getContentResolver()
                        .call(Uri.parse(XorStringDecoder.decode("").intern()),
                                XorStringDecoder.decode("").intern(), null, bundle);

                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * True if any argument is null or empty; calling with no arguments returns false.
     */
    public static boolean anyEmpty(String... values) {
        for (int i = 0; i < values.length; i++) if (TextUtils.isEmpty(values[i])) return true;
        return false;
    }
}
