/*
 * Checks that ReflectionHelper finds a class by name, then a static method or constructor by
 * parameter types, and returns a ReflectResult holding a value and a success flag instead of
 * throwing.
 */
package com.meizu.cloud.pushsdk.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReflectionHelperTest {

    @Test
    public void invokesStaticMethodsAndConstructorsByName() {
        // parseInt is looked up by its exact parameter type String and called without a receiver.
        ReflectResult<Integer> parsed = ReflectionHelper.of("java.lang.Integer")
                .method("parseInt", String.class).invokeStatic("42");
        ReflectResult<StringBuilder> built = ReflectionHelper.of("java.lang.StringBuilder")
                .constructor(String.class).newInstance("abc");

        assertEquals(Integer.valueOf(42), parsed.value);
        assertEquals("abc", built.value.toString());
    }

    @Test
    public void missingClassOrMethodFailsSoftly() {
        assertFalse(ReflectionHelper.of("no.such.Clazz").method("x").invokeStatic().success);
        // Integer has no parseInt(Long), so the lookup fails and success is false instead of an
        // exception.
        assertFalse(ReflectionHelper.of("java.lang.Integer").method("parseInt", Long.class).invokeStatic(1L).success);
    }
}
