package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.CacheRegistry;

import java.util.Set;

/**
 * The reporting tags that are known (registered).
 */
public final class B {

    private static final B INSTANCE = new B();

    private B() {
    }

    public static B a() {
        return INSTANCE;
    }

    public Set<String> b() {
        return CacheRegistry.getInstance().getTags();
    }
}
