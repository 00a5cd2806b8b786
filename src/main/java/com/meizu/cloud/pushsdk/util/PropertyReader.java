/*
 * Wraps one reflective static call, so callers get either a property string or null.
 */
package com.meizu.cloud.pushsdk.util;

import com.meizu.cloud.pushsdk.reflect.ReflectResult;
import com.meizu.cloud.pushsdk.reflect.ReflectionHelper;

/**
 * Reads a system property through the platform's SystemProperties class.
 */
public class PropertyReader {

    public static String get(String key) {
        ReflectResult<String> result = ReflectionHelper.of("android.os.SystemProperties")
                .method("get", String.class).invokeStatic(key);
        // When the reflective call fails the result is null, so callers must handle null.
        return result.success ? result.value : null;
    }
}
