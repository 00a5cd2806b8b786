/*
 * Calls a parameterless method on a fresh instance of a class named at run time. Each method loads
 * the class by name, makes all its declared constructors accessible, and builds an instance with
 * the first one. It then looks up a named method, makes it accessible and invokes it. The three
 * differ only in the method looked up and in how the result is cast. Any Throwable is logged at
 * debug level and the default result is returned: null, or 0 for reflectInt.
 */
package com.getui.gtc.cache;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.util.log.LogHelper;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 反射辅助类
 */
public final class ReflectHelper {

    /**
     * 通过反射实例化指定类并调用其无参方法，返回字符串结果
     */
    public static String reflectString(String s) {
        String str = null;
        try {
            Class<?> classType = Class.forName(s);
            Constructor[] cons = classType.getDeclaredConstructors();
            AccessibleObject.setAccessible(cons, true);
            // The first declared constructor is called with no arguments, so newInstance throws
            // when that constructor takes parameters; the reflection API does not specify which
            // constructor comes first.
            Constructor con = cons[0];
            Method declaredMethod = classType.getDeclaredMethod(XorStringDecoder.decode("").intern());
            declaredMethod.setAccessible(true);
            // A non-String return value makes the cast throw ClassCastException, which is caught
            // below and leaves str null.
            str = (String) declaredMethod.invoke(con.newInstance());
        } catch (Throwable e) {
            // Catching Throwable also covers errors raised during class loading, such as
            // ExceptionInInitializerError, not only checked reflection exceptions.
            LogHelper.logDebug(XorStringDecoder.decode("").intern() + e.toString());
        }
        return str;
    }

    /**
     * 通过反射实例化指定类并调用其无参方法，返回整数结果，失败时返回 0
     */
    public static int reflectInt(String s) {
        int rs = 0;
        try {
            Class<?> classType = Class.forName(s);
            Constructor[] cons = classType.getDeclaredConstructors();
            AccessibleObject.setAccessible(cons, true);
            Constructor con = cons[0];
            Method declaredMethod = classType.getDeclaredMethod(XorStringDecoder.decode("").intern());
            declaredMethod.setAccessible(true);
            // If the invoked method returns null, unboxing throws NullPointerException; that is
            // caught, so rs stays 0.
            rs = (Integer) declaredMethod.invoke(con.newInstance());
        } catch (Throwable e) {
            LogHelper.logDebug(XorStringDecoder.decode("").intern() + e.toString());
        }
        return rs;
    }

    /**
     * 通过反射实例化指定类并调用其另一个无参方法，返回字符串结果
     */
    public static String reflectStringAlt(String s) {
        String str = null;
        try {
            Class<?> classType = Class.forName(s);
            Constructor[] cons = classType.getDeclaredConstructors();
            AccessibleObject.setAccessible(cons, true);
            Constructor con = cons[0];
            Method declaredMethod = classType.getDeclaredMethod(XorStringDecoder.decode("").intern());
            declaredMethod.setAccessible(true);
            str = (String) declaredMethod.invoke(con.newInstance());
        } catch (Throwable e) {
            LogHelper.logDebug(XorStringDecoder.decode("").intern() + e.toString());
        }
        return str;
    }

}
