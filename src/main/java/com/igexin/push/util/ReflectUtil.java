/*
 * Reflection helpers that look up methods by name and parameter types and test class ancestry.
 * Matching goes through parameterTypesMatch, where each argument type must be assignable to the
 * declared parameter type or be null as a wildcard. findDeclaredMethod walks from cls up the
 * superclass chain, non-public methods included, and makes the method it finds accessible.
 * findMethodIn scans one given array instead. isSubclassWithin limits its ancestry walk to a depth
 * count.
 */
package com.igexin.push.util;

import apkmanager.stringen.v1.XorStringDecoder;

import java.lang.reflect.Method;
import java.util.Objects;

public final class ReflectUtil {
    public static final int MAX_DEPTH = 5;

    // Searches the class and then its superclasses for a matching declared method
    private static Method findDeclaredMethod(Class<?> cls, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        Method method;
        while (true) {
            Method[] declaredMethods = cls.getDeclaredMethods();
            // A null name throws NullPointerException with a decoded message, checked again at
            // each level of the walk.
            Objects.requireNonNull(name, XorStringDecoder.decode("").intern());
            int length = declaredMethods.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    method = null;
                    break;
                }
                method = declaredMethods[i];
                // The first match in getDeclaredMethods order wins, and that order is not
                // specified by Java.
                if (method.getName().equals(name) && parameterTypesMatch(method.getParameterTypes(), parameterTypes)) {
                    break;
                }
                i++;
            }
            if (method != null) {
                break;
            } else if (cls.getSuperclass() != null) {
                cls = cls.getSuperclass();
            } else {
                // Running past the top of the chain throws. Only superclasses are searched, so
                // methods declared only in interfaces are never found.
                throw new NoSuchMethodException();
            }
        }
        // Lets private and protected methods be invoked by the caller.
        method.setAccessible(true);
        return method;
    }

    private static Method findMethodIn(Method[] methods, String name, Class<?>[] parameterTypes) {
        Objects.requireNonNull(name, XorStringDecoder.decode("").intern());
        for (Method method : methods) {
            if (method.getName().equals(name) && parameterTypesMatch(method.getParameterTypes(), parameterTypes)) {
                return method;
            }
        }
        // Returns null on no match, unlike findDeclaredMethod, which throws.
        return null;
    }

    // Walks up at most depth levels of the hierarchy of cls looking for target
    private static boolean isSubclassWithin(Class cls, Class target, int depth) {
        // With depth 2, cls and its direct superclass are compared; a target two levels up gives
        // false. A null cls, a null target or depth 0 or less also gives false.
        while (cls != null && target != null && depth > 0) {
            if (cls == target) {
                return true;
            }
            if (cls.getSuperclass() == null) {
                return false;
            }
            cls = cls.getSuperclass();
            depth--;
        }
        return false;
    }

    // A null argument type matches any declared parameter type
    private static boolean parameterTypesMatch(Class<?>[] declaredTypes, Class<?>[] argumentTypes) {
        if (declaredTypes == null) {
            // A null declared array is treated like an empty one, so it matches only null or empty
            // argument types.
            return argumentTypes == null || argumentTypes.length == 0;
        }
        if (argumentTypes == null) {
            return declaredTypes.length == 0;
        }
        if (declaredTypes.length != argumentTypes.length) {
            return false;
        }
        for (int i = 0; i < declaredTypes.length; i++) {
            // A declared Object accepts a String argument, but a declared String rejects Object.
            // Declared int.class rejects Integer.class because isAssignableFrom does no boxing.
            if (!(argumentTypes[i] == null || declaredTypes[i].isAssignableFrom(argumentTypes[i]))) {
                return false;
            }
        }
        return true;
    }
}
