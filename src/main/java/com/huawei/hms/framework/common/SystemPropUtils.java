/*
 * Reads a property through a static method of a class named at run time.
 */
package com.huawei.hms.framework.common;

import java.lang.reflect.Method;

public class SystemPropUtils {
    /**
     * Calls the static method {@code methodName(key, defValue)} of class {@code className} (a system
     * properties class) and returns its answer, or {@code defValue} when that fails.
     */
    public static String getProperty(String methodName, String key, String className, String defValue) {
        try {
            Method method = Class.forName(className).getMethod(methodName, String.class, String.class);
            Object value = method.invoke(null, key, defValue);
            // A non-String answer, null included, also falls back to defValue.
            return value instanceof String ? (String) value : defValue;
        } catch (ReflectiveOperationException | RuntimeException e) {
            Logger.w("", "", e);
            return defValue;
        }
    }
}
