/*
 * Static device checks built on three sources: system properties read through PropertyReader,
 * package lookups through the PackageManager, and the power state and Build.BRAND. Property keys
 * and package names come from XorStringDecoder on each call.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

public class MzSystemUtils {

    public static boolean isOverseas() {
        // A failed read gives null from PropertyReader, which parseBoolean turns into false. Only
        // "true", in any case, gives true.
        return Boolean.parseBoolean(PropertyReader.get(XorStringDecoder.decode("").intern()));
    }

    public static int getFlymeVersion() {
        String display = PropertyReader.get(XorStringDecoder.decode("").intern());
        if (!TextUtils.isEmpty(display)) {
            // Keeps the first run of digits, so "A 8.1.0" becomes "8". With no digit the pattern
            // does not match and the string stays as it was.
            String digits = display.replaceAll("^\\D*(\\d+).*$", "$1");
            // Text left by a failed match ends in 0. A digit run too long for an int makes
            // parseInt throw NumberFormatException, which is not caught here.
            if (TextUtils.isDigitsOnly(digits) && !digits.isEmpty()) {
                return Integer.parseInt(digits);
            }
        }
        return 0;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInteractive(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // With no PowerManager the device counts as interactive.
        return powerManager == null || powerManager.isInteractive();
    }

    public static String getMzPushServicePackageName(Context context) {
        // The context argument is not used.
        return XorStringDecoder.decode("").intern();
    }

    public static boolean isBrandMeizu(Context context) {
        // Case-insensitive comparison with Build.BRAND.
        return XorStringDecoder.decode("").intern().equalsIgnoreCase(Build.BRAND);
    }
}
