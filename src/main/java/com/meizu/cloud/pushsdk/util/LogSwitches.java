/*
 * Two static lookups, each calling a no-argument static method by reflection through
 * ReflectionHelper. Each returns the ReflectResult unchanged, so callers must check its success
 * before using the value, and nothing is cached between calls.
 */
package com.meizu.cloud.pushsdk.util;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushsdk.reflect.ReflectResult;
import com.meizu.cloud.pushsdk.reflect.ReflectionHelper;

public class LogSwitches {
    /**
     * Performs a fresh reflective lookup on every call.
     */
    public static ReflectResult<Boolean> isPushEnabled() {
        return ReflectionHelper
                .of(XorStringDecoder.decode("")
                        .intern())
                .method(XorStringDecoder.decode("").intern(), new Class[0])
                .invokeStatic();
    }

    public static ReflectResult<Boolean> isLogEnabled() {
        return ReflectionHelper
                .of(XorStringDecoder.decode("")
                        .intern())
                .method(XorStringDecoder.decode("").intern(), new Class[0])
                .invokeStatic();
    }
}
