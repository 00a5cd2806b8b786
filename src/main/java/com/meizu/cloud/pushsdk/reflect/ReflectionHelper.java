/*
 * Names a class by string and hands out method and constructor invokers bound to this helper; the
 * class itself is loaded on demand and cached.
 */
package com.meizu.cloud.pushsdk.reflect;

public class ReflectionHelper {
    private final String className;
    private Class<?> loadedClass;

    private ReflectionHelper(String className) {
        this.className = className;
    }

    public static ReflectionHelper of(String className) {
        return new ReflectionHelper(className);
    }

    public MethodInvoker method(String methodName, Class<?>... paramTypes) {
        return new MethodInvoker(this, methodName, paramTypes);
    }

    public ConstructorInvoker constructor(Class<?>... paramTypes) {
        return new ConstructorInvoker(this, paramTypes);
    }

    public Class<?> loadClass() throws ClassNotFoundException {
        // The first successful call loads the class through Class.forName and later calls reuse
        // it; a missing class throws ClassNotFoundException on every call, since nothing is cached
        // then.
        if (loadedClass == null) {
            loadedClass = Class.forName(className);
        }
        return loadedClass;
    }
}
