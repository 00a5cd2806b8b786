/*
 * Normalises a pushId to upper case for comparison.
 */
package com.meizu.cloud.pushsdk.platform;

import java.util.Locale;

public class PushIdHelper {

    /**
     * The upper-case form of a pushId, for comparison with the upper-case device id.
     */
    public static String convertPushId(String pushId) {
        // Locale.US avoids locale-specific case rules such as the Turkish dotted i; null passes
        // through.
        return pushId == null ? null : pushId.toUpperCase(Locale.US);
    }
}
