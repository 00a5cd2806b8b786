/*
 * Static yes-or-no checks the SDK consults: network and Wi-Fi state through the connectivity
 * service of CoreState.context, a daily quiet window kept in the two public fields, time since
 * this class was loaded, the app's debuggable flag, whether the app's notifications are enabled,
 * and host matching against CoreState.excludeRules. updateScreenState is the only method that
 * writes shared state, storing the screen state in CoreState.screenState.
 */
package com.igexin.push.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.text.TextUtils;

import com.igexin.push.core.CoreState;

import java.util.Calendar;

// Checks of the device and the SDK's settings before it connects or reports.
public final class PushEnvironmentChecker {
    // quiet hours: start hour and length in hours, set by MessageSender.setQuietHours
    public static int quietStart;
    public static int quietHours;
    /**
     * Captured once, when the class is initialised, so isAfterCutoff measures from class load, not
     * from any connect.
     */
    private static final long START_TIME = System.currentTimeMillis();

    private PushEnvironmentChecker() {
    }

    /**
     * Null when there is no context yet, no connectivity service, or no active network; both
     * network checks read null as not connected.
     */
    private static NetworkInfo activeNetwork() {
        Context context = CoreState.context;
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The hour is taken in the device's default time zone, and the window wraps past midnight:
     * with quietStart 22 and quietHours 8, hour 3 gives (3 - 22 + 24) % 24 = 5 < 8, so quiet,
     * while hour 21 gives 23, so not. A length of zero or less turns the window off.
     */
    public static boolean isInQuietHours(long time) {
        if (quietHours <= 0) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return (hour - quietStart + 24) % 24 < quietHours;
    }

    // true when a connect may happen: no config in the tree sets an expiry, so it always may
    public static boolean isConfigExpired() {
        return true;
    }

    // 15 minutes after the start, a missing client id no longer holds the connect back
    public static boolean isAfterCutoff() {
        return System.currentTimeMillis() - START_TIME > 900000L;
    }

    public static boolean isDebuggable(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean areNotificationsEnabled(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && manager.areNotificationsEnabled();
    }

    // whether the host contains one of the comma-separated rules the server set
    public static boolean matchesIncludedSubstring(String host) {
        // A null or empty rule list, or a null host, never matches; empty pieces from doubled
        // commas are skipped, since every host contains the empty string.
        if (TextUtils.isEmpty(CoreState.excludeRules) || host == null) {
            return false;
        }
        for (String rule : CoreState.excludeRules.split(",")) {
            if (!rule.isEmpty() && host.contains(rule)) {
                return true;
            }
        }
        return false;
    }

    public static void updateScreenState() {
        Context context = CoreState.context;
        if (context == null) {
            return;
        }
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing power service records 0, the same as a screen that is off; a null context
        // leaves the previous value in place.
        CoreState.screenState = manager != null && manager.isInteractive() ? 1 : 0;
    }
}
