/*
 * Keeps per-package push state in one private SharedPreferences file, storing each value under a
 * package name, or for the switches an app id, plus a fixed suffix, so several packages can share
 * the file without clashing.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-package push state kept in the app's SharedPreferences.
 */
public class AdUtils {
    private static final String PREFS = "meizu_push_state";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void recordTime(Context context, String packageName, long time) {
        // apply writes to disk in the background, but reads in this process see the new value at
        // once.
        prefs(context).edit().putLong(packageName + ".install_time", time).apply();
    }

    public static long getPackageInstallTime(Context context, String packageName) {
        // Gives 0 when no time was recorded.
        return prefs(context).getLong(packageName + ".install_time", 0);
    }

    public static boolean isNeedRegister(Context context, String packageName) {
        // Gives false until setNeedRegister stores true.
        return prefs(context).getBoolean(packageName + ".need_register", false);
    }

    public static void setNeedRegister(Context context, String packageName, boolean needRegister) {
        prefs(context).edit().putBoolean(packageName + ".need_register", needRegister).apply();
    }

    public static String getRegId(Context context, String packageName) {
        // Gives an empty string rather than null when nothing is stored, so callers check for
        // emptiness; getPushId behaves the same.
        return prefs(context).getString(packageName + ".reg_id", "");
    }

    public static void setRegId(Context context, String packageName, String regId) {
        prefs(context).edit().putString(packageName + ".reg_id", regId).apply();
    }

    /**
     * This setter and setExpireTime take the value before the package name, unlike the other
     * setters; swapping the two strings stores the value under the wrong key.
     */
    public static void setPushId(Context context, String pushId, String packageName) {
        prefs(context).edit().putString(packageName + ".push_id", pushId).apply();
    }

    public static String getPushId(Context context, String packageName) {
        return prefs(context).getString(packageName + ".push_id", "");
    }

    public static void setExpireTime(Context context, int expireTime, String packageName) {
        prefs(context).edit().putInt(packageName + ".expire_time", expireTime).apply();
    }

    public static int getExpireTime(Context context, String packageName) {
        // Gives 0 when no expire time was stored.
        return prefs(context).getInt(packageName + ".expire_time", 0);
    }

    public static void setAlias(Context context, String packageName, String alias) {
        prefs(context).edit().putString(packageName + ".alias", alias).apply();
    }

    public static void setNotificationMessageSwitch(Context context, String appId, boolean on) {
        // The switches are keyed by appId rather than package name and both read true when never
        // set.
        prefs(context).edit().putBoolean(appId + ".notification_switch", on).apply();
    }

    public static boolean getNotificationMessageSwitch(Context context, String appId) {
        return prefs(context).getBoolean(appId + ".notification_switch", true);
    }

    public static void setThroughMessageSwitch(Context context, String appId, boolean on) {
        prefs(context).edit().putBoolean(appId + ".through_switch", on).apply();
    }

    public static boolean getThroughMessageSwitch(Context context, String appId) {
        return prefs(context).getBoolean(appId + ".through_switch", true);
    }
}
