package com.meizu.cloud.pushsdk.reflect;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MethodInvokerTest {
    private static String hidden(String key) {
        return "value of " + key;
    }

    // a method called by name and parameter types is found when it isn't public too
    @Test
    public void nonPublicMethodIsInvokedByItsParameterTypes() {
        ReflectResult<String> result = ReflectionHelper.of(MethodInvokerTest.class.getName())
                .method("hidden", String.class).invokeStatic("k");
        assertEquals("value of k", result.value);
    }
}
