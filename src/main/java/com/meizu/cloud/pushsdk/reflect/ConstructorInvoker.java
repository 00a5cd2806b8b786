/*
 * Creates instances of the class a ReflectionHelper loads, using the declared constructor with the
 * stored parameter types, non-public ones included, and reports the outcome in a ReflectResult
 * instead of throwing.
 */
package com.meizu.cloud.pushsdk.reflect;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Constructor;

public class ConstructorInvoker {
    /**
     * 被反射的类
     */
    private final ReflectionHelper classHolder;
    /**
     * 构造方法的参数类型
     */
    private final Class<?>[] paramTypes;

    ConstructorInvoker(ReflectionHelper reflectionHelper, Class<?>... paramTypes) {
        this.classHolder = reflectionHelper;
        this.paramTypes = paramTypes;
    }

    /**
     * 反射调用 构建函数
     *
     * @param args 待传入参数
     */
    public <T> ReflectResult<T> newInstance(Object... args) {
        ReflectResult<T> result = new ReflectResult();

        try {
            //查找指定参数类型 的构造方法
            Constructor<?> constructor = classHolder.loadClass().getDeclaredConstructor(paramTypes);
            // Needed so private or package-private constructors can be called.
            constructor.setAccessible(true);
            //调用构造方法
            result.value = (T) constructor.newInstance(args);
            result.success = true;
        } catch (Exception e) {
            // A class that fails to load, a missing constructor or an exception from the
            // constructor is only logged, and the result comes back with success not set.
            DebugLogger.e(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), e);
        }
        return result;
    }

}
