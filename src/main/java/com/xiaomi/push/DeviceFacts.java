/*
 * Reads build properties for the stats code; neither method needs a Context.
 */
package com.xiaomi.push;

import android.os.Build;

import apkmanager.stringen.v1.XorStringDecoder;

// Device facts read by the stats.
public final class DeviceFacts {
    private DeviceFacts() {
    }

    // Whether the system is a test build; the stats then flush after a longer delay.
    public static boolean isTestBuild() {
        // Comparing from the constant's side makes a null Build.TYPE give false.
        return XorStringDecoder.decode("").intern().equals(Build.TYPE);
    }

    // Device id: a hash of the build fingerprint, as no Context is at hand where it is read.
    public static String getDeviceId() {
        // String.valueOf turns a null fingerprint into the text null, and the hash prints as up to
        // eight hex digits.
        return Integer.toHexString(String.valueOf(Build.FINGERPRINT).hashCode());
    }
}
