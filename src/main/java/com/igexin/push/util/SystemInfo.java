/*
 * Reads the device id from CoreState, giving an empty string instead of null.
 */
package com.igexin.push.util;

import com.igexin.push.core.CoreState;

final class SystemInfo {
    private SystemInfo() {
    }

    // the device id that signs requests
    static String getIdentifier() {
        return CoreState.deviceId == null ? "" : CoreState.deviceId;
    }
}
