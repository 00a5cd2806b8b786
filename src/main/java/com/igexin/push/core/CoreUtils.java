/*
 * Holds the fully qualified class name of the SDK's PushService in two constants with the same
 * value.
 */
package com.igexin.push.core;

import com.igexin.sdk.PushService;

public final class CoreUtils {
    // the SDK's own push service class
    public static final String DEFAULT_NAME = PushService.class.getName();
    public static final String defaultServiceName = DEFAULT_NAME;

    private CoreUtils() {
    }
}
