/*
 * Pairs a success flag with a value from a reflective call.
 */
package com.meizu.cloud.pushsdk.reflect;

public class ReflectResult<T> {
    public boolean success;
    public T value;
}
